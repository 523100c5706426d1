/*
 * Binds a CardViewAnim item to an AppCompatImageButton, two AppCompatImageViews and a
 * MyProgressView. inflate builds layout_colorpage_recycler_item and calls bind. bind finds the
 * four children by ID and reuses the root itself as cardContainer, throwing a NullPointerException
 * naming the first absent ID.
 */
package com.mitadex.book.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitadex.art.puzzle.color.by.number.R;
import com.mitadex.book.view.CardViewAnim;
import com.mitadex.book.view.MyProgressView;

/** @noinspection ALL*/
public final class LayoutColorpageRecyclerItemBinding implements ViewBinding {
  public final CardViewAnim rootView;

  /**
   * When built by bind, this is the very object held in rootView, not a separate child view.
   */
  public final CardViewAnim cardContainer;

  public final AppCompatImageButton favoriteIv;

  public final AppCompatImageView playIv;

  public final MyProgressView progressTv;

  public final AppCompatImageView thumbnailIv;

  /**
   * cardContainer comes last here but second among the fields; rootView and cardContainer share a
   * type, so passing them in swapped order still compiles.
   */
  public LayoutColorpageRecyclerItemBinding(CardViewAnim rootView,
      AppCompatImageButton favoriteIv, AppCompatImageView playIv,
      MyProgressView progressTv, AppCompatImageView thumbnailIv,
      CardViewAnim cardContainer) {
    this.rootView = rootView;
    this.cardContainer = cardContainer;
    this.favoriteIv = favoriteIv;
    this.playIv = playIv;
    this.progressTv = progressTv;
    this.thumbnailIv = thumbnailIv;
  }

  @Override
  public CardViewAnim getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with the parent used only for LayoutParams, then attaches if the flag is
   * set; a null parent with attachToParent true throws at addView.
   */
  public static LayoutColorpageRecyclerItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_colorpage_recycler_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutColorpageRecyclerItemBinding bind(View rootView) {
    // Looks up each child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.favorite_iv;
      AppCompatImageButton favoriteIv = ViewBindings.findChildViewById(rootView, id);
      if (favoriteIv == null) {
        break missingId;
      }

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

      // Taken from the root after all four lookups pass; the cast throws ClassCastException if the
      // root is not a CardViewAnim.
      CardViewAnim cardContainer = (CardViewAnim) rootView;

      return new LayoutColorpageRecyclerItemBinding((CardViewAnim) rootView, favoriteIv, playIv,
          progressTv, thumbnailIv, cardContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
