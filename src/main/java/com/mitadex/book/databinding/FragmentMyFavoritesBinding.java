/*
 * Binds a ConstraintLayout screen with a favorites RecyclerView and empty-state views: a
 * background image, a tip text and their container. bind finds those four views by id and stores
 * the root twice, as rootView and as rootContainer. It throws naming the first id that has no
 * matching view; otherwise every field of the returned binding is non-null.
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

public final class FragmentMyFavoritesBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView emptyFavoriteBgIv;

  @NonNull
  public final TextView emptyTipTv;

  @NonNull
  public final ConstraintLayout emptyView;

  @NonNull
  public final RecyclerView favoriteRv;

  @NonNull
  public final ConstraintLayout rootContainer;

  public FragmentMyFavoritesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView emptyFavoriteBgIv, @NonNull TextView emptyTipTv,
      @NonNull ConstraintLayout emptyView, @NonNull RecyclerView favoriteRv,
      @NonNull ConstraintLayout rootContainer) {
    this.rootView = rootView;
    this.emptyFavoriteBgIv = emptyFavoriteBgIv;
    this.emptyTipTv = emptyTipTv;
    this.emptyView = emptyView;
    this.favoriteRv = favoriteRv;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyFavoritesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Lookup order is empty_favorite_bg_iv, empty_tip_tv, empty_view, favorite_rv; if, say, both
    // empty_tip_tv and favorite_rv are missing, the break happens at empty_tip_tv and that is the
    // name reported.
    missingId: {
      id = R.id.empty_favorite_bg_iv;
      ImageView emptyFavoriteBgIv = ViewBindings.findChildViewById(rootView, id);
      if (emptyFavoriteBgIv == null) {
        break missingId;
      }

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

      id = R.id.favorite_rv;
      RecyclerView favoriteRv = ViewBindings.findChildViewById(rootView, id);
      if (favoriteRv == null) {
        break missingId;
      }

      // Cast only after all four lookups succeed, so a root of the wrong type shows up as
      // ClassCastException only once every child is present.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      return new FragmentMyFavoritesBinding((ConstraintLayout) rootView, emptyFavoriteBgIv,
          emptyTipTv, emptyView, favoriteRv, rootContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
