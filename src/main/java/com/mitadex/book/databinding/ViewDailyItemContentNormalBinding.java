/*
 * Binds the view_daily_item_content_normal layout, a CardViewAnim root with a completion image, an
 * item image and a date TextView, to final fields. inflate produces the root and bind resolves the
 * three children by id. bind returns a fully populated instance or throws a NullPointerException
 * that names the first id not found.
 */
package com.mitadex.book.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitadex.art.puzzle.color.by.number.R;
import com.mitadex.book.view.CardViewAnim;

public final class ViewDailyItemContentNormalBinding implements ViewBinding {
  @NonNull
  public final CardViewAnim rootView;

  @NonNull
  public final AppCompatImageView completeIv;

  @NonNull
  public final AppCompatImageView dailyItemIv;

  @NonNull
  public final TextView dateTv;

  public ViewDailyItemContentNormalBinding(@NonNull CardViewAnim rootView,
      @NonNull AppCompatImageView completeIv, @NonNull AppCompatImageView dailyItemIv,
      @NonNull TextView dateTv) {
    this.rootView = rootView;
    this.completeIv = completeIv;
    this.dailyItemIv = dailyItemIv;
    this.dateTv = dateTv;
  }

  @Override
  @NonNull
  public CardViewAnim getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDailyItemContentNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps parent's layout params; the view joins parent only when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.view_daily_item_content_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDailyItemContentNormalBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run complete_iv, daily_item_iv, date_tv, and id tracks the current one; if only
    // date_tv is missing, the first two succeed and the message names date_tv.
    missingId: {
      id = R.id.complete_iv;
      AppCompatImageView completeIv = ViewBindings.findChildViewById(rootView, id);
      if (completeIv == null) {
        break missingId;
      }

      id = R.id.daily_item_iv;
      AppCompatImageView dailyItemIv = ViewBindings.findChildViewById(rootView, id);
      if (dailyItemIv == null) {
        break missingId;
      }

      id = R.id.date_tv;
      TextView dateTv = ViewBindings.findChildViewById(rootView, id);
      if (dateTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CardViewAnim.
      return new ViewDailyItemContentNormalBinding((CardViewAnim) rootView, completeIv, dailyItemIv,
          dateTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
