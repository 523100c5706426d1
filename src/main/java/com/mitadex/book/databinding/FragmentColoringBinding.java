/*
 * Wraps the views of the fragment_coloring layout so callers reach them through typed final fields
 * instead of repeated lookups. inflate builds the view tree from R.layout.fragment_coloring and
 * passes its root to bind. bind finds each required child by id, stops at the first one absent,
 * and either builds the binding or throws naming that id. getRoot returns the RelativeLayout
 * stored as rootView, which is also the object held in rootContainer.
 */
package com.mitadex.book.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;
import com.mitadex.art.puzzle.color.by.number.R;
import com.mitadex.book.view.ColorDoneTopBgView;

public final class FragmentColoringBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView coloringBtnGoBack;

  @NonNull
  public final FrameLayout coloringSceneRoot;

  @NonNull
  public final View photoFrame;

  @NonNull
  public final SpinKitView resumeLoading;

  /**
   * Not a separate child view: bind stores the root itself here, so this is always the same object
   * as rootView.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final ColorDoneTopBgView sharePageTopBg;

  @NonNull
  public final FrameLayout surfaceViewContainer;

  public FragmentColoringBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView coloringBtnGoBack, @NonNull FrameLayout coloringSceneRoot,
      @NonNull View photoFrame, @NonNull SpinKitView resumeLoading,
      @NonNull RelativeLayout rootContainer, @NonNull ColorDoneTopBgView sharePageTopBg,
      @NonNull FrameLayout surfaceViewContainer) {
    this.rootView = rootView;
    this.coloringBtnGoBack = coloringBtnGoBack;
    this.coloringSceneRoot = coloringSceneRoot;
    this.photoFrame = photoFrame;
    this.resumeLoading = resumeLoading;
    this.rootContainer = rootContainer;
    this.sharePageTopBg = sharePageTopBg;
    this.surfaceViewContainer = surfaceViewContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentColoringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so the root can be added explicitly below; when
    // attachToParent is true, parent must be non-null or addView fails with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_coloring, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentColoringBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Every failed lookup breaks out of this labeled block to the throw below, so the message
    // names the first missing view in lookup order; for example, if photo_frame is absent, id
    // still holds R.id.photo_frame when the break happens.
    missingId: {
      id = R.id.coloring_btn_go_back;
      AppCompatImageView coloringBtnGoBack = ViewBindings.findChildViewById(rootView, id);
      if (coloringBtnGoBack == null) {
        break missingId;
      }

      id = R.id.coloring_scene_root;
      FrameLayout coloringSceneRoot = ViewBindings.findChildViewById(rootView, id);
      if (coloringSceneRoot == null) {
        break missingId;
      }

      id = R.id.photo_frame;
      View photoFrame = ViewBindings.findChildViewById(rootView, id);
      if (photoFrame == null) {
        break missingId;
      }

      id = R.id.resume_loading;
      SpinKitView resumeLoading = ViewBindings.findChildViewById(rootView, id);
      if (resumeLoading == null) {
        break missingId;
      }

      // A cast, not a lookup: a root that is not a RelativeLayout fails here with
      // ClassCastException rather than through the missing-view message.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      id = R.id.share_page_top_bg;
      ColorDoneTopBgView sharePageTopBg = ViewBindings.findChildViewById(rootView, id);
      if (sharePageTopBg == null) {
        break missingId;
      }

      id = R.id.surface_view_container;
      FrameLayout surfaceViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (surfaceViewContainer == null) {
        break missingId;
      }

      return new FragmentColoringBinding((RelativeLayout) rootView, coloringBtnGoBack,
          coloringSceneRoot, photoFrame, resumeLoading, rootContainer, sharePageTopBg,
          surfaceViewContainer);
    }
    // Reached only through a break, so id is always the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
