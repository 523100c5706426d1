/*
 * Holds typed references to the views of the scene_coloring_download layout: a RelativeLayout
 * root, a ProgressBar, a CardView and a Lottie animation view. Callers either use inflate, which
 * builds the root and hands it to bind, or pass an existing root straight to bind. bind looks up
 * each child by id and throws if any is absent, so a returned instance has all four references
 * set.
 */
package com.mitadex.book.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.mitadex.art.puzzle.color.by.number.R;

public final class SceneColoringDownloadBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ProgressBar coloringDownloadProgress;

  @NonNull
  public final CardView downloadCard;

  @NonNull
  public final LottieAnimationView loadingView;

  public SceneColoringDownloadBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar coloringDownloadProgress, @NonNull CardView downloadCard,
      @NonNull LottieAnimationView loadingView) {
    this.rootView = rootView;
    this.coloringDownloadProgress = coloringDownloadProgress;
    this.downloadCard = downloadCard;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SceneColoringDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so it still gets layout params from parent, then added below
    // only on request; when attachToParent is true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.scene_coloring_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SceneColoringDownloadBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so breaking out of the labeled block
    // leaves the first missing view's id for the message; lookups run in field order.
    int id;
    missingId: {
      id = R.id.coloring_download_progress;
      ProgressBar coloringDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (coloringDownloadProgress == null) {
        break missingId;
      }

      id = R.id.download_card;
      CardView downloadCard = ViewBindings.findChildViewById(rootView, id);
      if (downloadCard == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LottieAnimationView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout makes this cast throw ClassCastException.
      return new SceneColoringDownloadBinding((RelativeLayout) rootView, coloringDownloadProgress,
          downloadCard, loadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
