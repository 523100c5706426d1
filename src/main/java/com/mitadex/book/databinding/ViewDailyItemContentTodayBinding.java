/*
 * Binds the view_daily_item_content_today layout, a ConstraintLayout root with a completion
 * AppCompatImageView and a plain ImageView, to final fields. inflate creates the root, and bind
 * fills the fields by id or throws naming the first missing view.
 */
package com.mitadex.book.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitadex.art.puzzle.color.by.number.R;

public final class ViewDailyItemContentTodayBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView completeIv;

  @NonNull
  public final ImageView todayIv;

  public ViewDailyItemContentTodayBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView completeIv, @NonNull ImageView todayIv) {
    this.rootView = rootView;
    this.completeIv = completeIv;
    this.todayIv = todayIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDailyItemContentTodayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added to parent only on request; attachToParent true
    // with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.view_daily_item_content_today, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDailyItemContentTodayBinding bind(@NonNull View rootView) {
    int id;
    // complete_iv is sought before todayIv, so if both are absent the message names complete_iv;
    // id keeps the value of the failed lookup when control breaks out.
    missingId: {
      id = R.id.complete_iv;
      AppCompatImageView completeIv = ViewBindings.findChildViewById(rootView, id);
      if (completeIv == null) {
        break missingId;
      }

      id = R.id.todayIv;
      ImageView todayIv = ViewBindings.findChildViewById(rootView, id);
      if (todayIv == null) {
        break missingId;
      }

      // A root of any type other than ConstraintLayout makes this cast throw ClassCastException.
      return new ViewDailyItemContentTodayBinding((ConstraintLayout) rootView, completeIv, todayIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
