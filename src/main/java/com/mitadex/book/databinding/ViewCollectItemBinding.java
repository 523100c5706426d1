/*
 * Binds the view_collect_item layout, a CardViewAnim root holding a play image, a MyProgressView
 * and a thumbnail image. bind looks up the three children by id, in that order, and throws on the
 * first one that is absent. inflate creates the root from the layout and hands it to bind. getRoot
 * and container return the same CardViewAnim.
 */
package com.mitadex.book.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitadex.art.puzzle.color.by.number.R;
import com.mitadex.book.view.CardViewAnim;
import com.mitadex.book.view.MyProgressView;

public final class ViewCollectItemBinding implements ViewBinding {
  @NonNull
  public final CardViewAnim rootView;

  @NonNull
  public final AppCompatImageView playIv;

  @NonNull
  public final MyProgressView progressTv;

  @NonNull
  public final AppCompatImageView thumbnailIv;

  /**
   * Same object as rootView; bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final CardViewAnim container;

  public ViewCollectItemBinding(@NonNull CardViewAnim rootView,
      @NonNull AppCompatImageView playIv, @NonNull MyProgressView progressTv,
      @NonNull AppCompatImageView thumbnailIv, @NonNull CardViewAnim container) {
    this.rootView = rootView;
    this.playIv = playIv;
    this.progressTv = progressTv;
    this.thumbnailIv = thumbnailIv;
    this.container = container;
  }

  @Override
  @NonNull
  public CardViewAnim getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCollectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, then added to parent only when attachToParent is true; in
    // that case parent must be non-null.
    View root = inflater.inflate(R.layout.view_collect_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCollectItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.play_iv;
      AppCompatImageView playIv = ViewBindings.findChildViewById(rootView, id);
      if (playIv == null) {
        break missingId;
      }

      id = R.id.progress_tv;
      MyProgressView progressTv = ViewBindings.findChildViewById(rootView, id);
      if (progressTv == null) {
        break missingId;
      }

      id = R.id.thumbnail_iv;
      AppCompatImageView thumbnailIv = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailIv == null) {
        break missingId;
      }

      // findChildViewById searches only the children of rootView, so the root card is obtained by
      // cast. This happens after all lookups succeed, so a missing child is reported before any
      // wrong root type.
      CardViewAnim container = (CardViewAnim) rootView;

      return new ViewCollectItemBinding((CardViewAnim) rootView, playIv, progressTv, thumbnailIv,
          container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
