/*
 * Binds a ConstraintLayout screen showing a RecyclerView of works plus empty-state views: a tip
 * text, a background image and their container. bind looks these up by id and stores the root
 * itself as rootContainer. It returns a binding with every field non-null, or throws naming the
 * first id it failed to find.
 */
package com.mitadex.book.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitadex.art.puzzle.color.by.number.R;

public final class FragmentMyWorksBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyTipTv;

  @NonNull
  public final ConstraintLayout emptyView;

  @NonNull
  public final ImageView emptyWorksBgIv;

  /**
   * Not a child view: bind assigns the cast root, so this is always the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final RecyclerView worksRv;

  public FragmentMyWorksBinding(@NonNull ConstraintLayout rootView, @NonNull TextView emptyTipTv,
      @NonNull ConstraintLayout emptyView, @NonNull ImageView emptyWorksBgIv,
      @NonNull ConstraintLayout rootContainer, @NonNull RecyclerView worksRv) {
    this.rootView = rootView;
    this.emptyTipTv = emptyTipTv;
    this.emptyView = emptyView;
    this.emptyWorksBgIv = emptyWorksBgIv;
    this.rootContainer = rootContainer;
    this.worksRv = worksRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyWorksBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Lookups run in the order empty_tip_tv, empty_view, empty_works_bg_iv, works_rv, with the
    // root cast between the third and fourth; if works_rv is missing and the root is the wrong
    // type, the ClassCastException comes first.
    missingId: {
      id = R.id.empty_tip_tv;
      TextView emptyTipTv = ViewBindings.findChildViewById(rootView, id);
      if (emptyTipTv == null) {
        break missingId;
      }

      id = R.id.empty_view;
      ConstraintLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.empty_works_bg_iv;
      ImageView emptyWorksBgIv = ViewBindings.findChildViewById(rootView, id);
      if (emptyWorksBgIv == null) {
        break missingId;
      }

      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.works_rv;
      RecyclerView worksRv = ViewBindings.findChildViewById(rootView, id);
      if (worksRv == null) {
        break missingId;
      }

      return new FragmentMyWorksBinding((ConstraintLayout) rootView, emptyTipTv, emptyView,
          emptyWorksBgIv, rootContainer, worksRv);
    }
    // id holds the value set just before the failing lookup, so the message carries that view's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
