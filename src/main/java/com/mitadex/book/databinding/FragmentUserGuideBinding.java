/*
 * Binds a ConstraintLayout root to four descendants: an AppCompatImageButton, a TextView, an
 * ImageView and a second TextView. bind finds them by ID in that order and throws a
 * NullPointerException naming the first one absent. The root is cast to ConstraintLayout only
 * after all four are found.
 */
package com.mitadex.book.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitadex.art.puzzle.color.by.number.R;

/** @noinspection ALL*/
public final class FragmentUserGuideBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * Found under the ID closeIb, not close_button, so searching the layout for the field name will
   * not turn it up.
   */
  public final AppCompatImageButton closeButton;

  public final TextView guideDescTv;

  public final ImageView guideVideo;

  /**
   * Bound from the ID nextBtn and typed as TextView, so any TextView subclass with that ID, a
   * Button included, binds without error.
   */
  public final TextView nextButton;

  public FragmentUserGuideBinding(ConstraintLayout rootView,
      AppCompatImageButton closeButton, TextView guideDescTv,
      ImageView guideVideo, TextView nextButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.guideDescTv = guideDescTv;
    this.guideVideo = guideVideo;
    this.nextButton = nextButton;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentUserGuideBinding bind(View rootView) {
    // Looks up each child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.closeIb;
      AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.guideDescTv;
      TextView guideDescTv = ViewBindings.findChildViewById(rootView, id);
      if (guideDescTv == null) {
        break missingId;
      }

      id = R.id.guideVideo;
      ImageView guideVideo = ViewBindings.findChildViewById(rootView, id);
      if (guideVideo == null) {
        break missingId;
      }

      id = R.id.nextBtn;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      return new FragmentUserGuideBinding((ConstraintLayout) rootView, closeButton, guideDescTv,
          guideVideo, nextButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
