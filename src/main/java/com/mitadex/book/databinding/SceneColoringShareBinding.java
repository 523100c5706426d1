/*
 * Binds the scene_coloring_share layout to final fields: a ConstraintLayout root holding a
 * continue TextView, a WorkDoneFireworkAnimView, three LinearLayouts and a nested
 * ConstraintLayout. inflate creates the root from the layout and delegates to bind. bind resolves
 * the six children by id and either returns a complete instance or throws, so no field of a
 * returned binding is null. getRoot exposes the same root that bind received.
 */
package com.mitadex.book.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitadex.art.puzzle.color.by.number.R;
import com.mitadex.book.view.WorkDoneFireworkAnimView;

public final class SceneColoringShareBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView coloringBtnContinue;

  @NonNull
  public final WorkDoneFireworkAnimView coloringFireworks;

  @NonNull
  public final LinearLayout replayLl;

  @NonNull
  public final LinearLayout saveLl;

  @NonNull
  public final ConstraintLayout shareContainer;

  @NonNull
  public final LinearLayout shareLl;

  public SceneColoringShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView coloringBtnContinue, @NonNull WorkDoneFireworkAnimView coloringFireworks,
      @NonNull LinearLayout replayLl, @NonNull LinearLayout saveLl,
      @NonNull ConstraintLayout shareContainer, @NonNull LinearLayout shareLl) {
    this.rootView = rootView;
    this.coloringBtnContinue = coloringBtnContinue;
    this.coloringFireworks = coloringFireworks;
    this.replayLl = replayLl;
    this.saveLl = saveLl;
    this.shareContainer = shareContainer;
    this.shareLl = shareLl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SceneColoringShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from parent without
    // adding the view. The addView below then attaches it only on request, and needs a non-null
    // parent in that case.
    View root = inflater.inflate(R.layout.scene_coloring_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SceneColoringShareBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the view being
    // sought, skipping the return and reaching the throw below. For example, if save_ll is absent,
    // coloring_btn_continue through replay_ll succeed and the message names save_ll.
    missingId: {
      id = R.id.coloring_btn_continue;
      TextView coloringBtnContinue = ViewBindings.findChildViewById(rootView, id);
      if (coloringBtnContinue == null) {
        break missingId;
      }

      id = R.id.coloring_fireworks;
      WorkDoneFireworkAnimView coloringFireworks = ViewBindings.findChildViewById(rootView, id);
      if (coloringFireworks == null) {
        break missingId;
      }

      id = R.id.replay_ll;
      LinearLayout replayLl = ViewBindings.findChildViewById(rootView, id);
      if (replayLl == null) {
        break missingId;
      }

      id = R.id.save_ll;
      LinearLayout saveLl = ViewBindings.findChildViewById(rootView, id);
      if (saveLl == null) {
        break missingId;
      }

      id = R.id.share_container;
      ConstraintLayout shareContainer = ViewBindings.findChildViewById(rootView, id);
      if (shareContainer == null) {
        break missingId;
      }

      id = R.id.share_ll;
      LinearLayout shareLl = ViewBindings.findChildViewById(rootView, id);
      if (shareLl == null) {
        break missingId;
      }

      // The root is cast rather than looked up, since findChildViewById searches only below
      // rootView; a root of another type gives ClassCastException.
      return new SceneColoringShareBinding((ConstraintLayout) rootView, coloringBtnContinue,
          coloringFireworks, replayLl, saveLl, shareContainer, shareLl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
