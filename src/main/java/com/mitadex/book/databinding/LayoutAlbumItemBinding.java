/*
 * Binds a CardView item to a cover image and three text views. inflate builds layout_album_item,
 * optionally adds it to the parent and hands the new root to bind. bind finds the four children by
 * ID and throws a NullPointerException naming the first missing one.
 */
package com.mitadex.book.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitadex.art.puzzle.color.by.number.R;

/** @noinspection ALL*/
public final class LayoutAlbumItemBinding implements ViewBinding {
  public final CardView rootView;

  public final AppCompatImageView albumCover;

  public final TextView finishNumTv;

  public final TextView titleTv;

  public final TextView totalNumTv;

  public LayoutAlbumItemBinding(CardView rootView, AppCompatImageView albumCover,
      TextView finishNumTv, TextView titleTv, TextView totalNumTv) {
    this.rootView = rootView;
    this.albumCover = albumCover;
    this.finishNumTv = finishNumTv;
    this.titleTv = titleTv;
    this.totalNumTv = totalNumTv;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  /**
   * The parent is always passed to the inflater so the root gets LayoutParams generated from it,
   * but attachment is left to the flag; with attachToParent true, a null parent makes addView
   * throw.
   */
  public static LayoutAlbumItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_album_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a root inflated elsewhere; the cast to CardView comes only after all four
   * lookups succeed, so a root of another class fails with ClassCastException, not the
   * missing-view error.
   */
  public static LayoutAlbumItemBinding bind(View rootView) {
    // Looks up each child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.album_cover;
      AppCompatImageView albumCover = ViewBindings.findChildViewById(rootView, id);
      if (albumCover == null) {
        break missingId;
      }

      id = R.id.finish_num_tv;
      TextView finishNumTv = ViewBindings.findChildViewById(rootView, id);
      if (finishNumTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.total_num_tv;
      TextView totalNumTv = ViewBindings.findChildViewById(rootView, id);
      if (totalNumTv == null) {
        break missingId;
      }

      return new LayoutAlbumItemBinding((CardView) rootView, albumCover, finishNumTv, titleTv,
          totalNumTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
