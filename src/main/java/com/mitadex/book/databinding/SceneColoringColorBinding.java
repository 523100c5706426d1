/*
 * Binds a RelativeLayout root to eight descendants. Five are custom view classes (AdBounceView,
 * ColorButtonRecyclerView, HintToolButton, BadgeImageButton, RewardView), alongside a FrameLayout,
 * a LinearLayout and an AppCompatImageButton. inflate builds scene_coloring_color and passes the
 * new root to bind. bind finds each child by ID in field order and either returns a binding with
 * all eight non-null or throws a NullPointerException naming the first ID it could not find.
 */
package com.mitadex.book.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitadex.art.puzzle.color.by.number.R;
import com.mitadex.book.view.AdBounceView;
import com.mitadex.book.view.BadgeImageButton;
import com.mitadex.book.view.RewardView;
import com.mitadex.book.view.colorbutton.ColorButtonRecyclerView;
import com.mitadex.book.view.colornumber.HintToolButton;

/** @noinspection ALL*/
public final class SceneColoringColorBinding implements ViewBinding {
  /**
   * The root given to bind, stored as a RelativeLayout; every other field comes from a search
   * beneath it.
   */
  public final RelativeLayout rootView;

  public final AdBounceView adBounceView;

  public final FrameLayout bannerContainer;

  public final LinearLayout bottomLayout;

  public final ColorButtonRecyclerView colorButtonRecycler;

  public final HintToolButton coloringBtnHint;

  public final AppCompatImageButton coloringBtnScale;

  public final BadgeImageButton coloringBtnSetting;

  public final RewardView rewardView;

  public SceneColoringColorBinding(RelativeLayout rootView,
      AdBounceView adBounceView, FrameLayout bannerContainer,
      LinearLayout bottomLayout,
      ColorButtonRecyclerView colorButtonRecycler,
      HintToolButton coloringBtnHint, AppCompatImageButton coloringBtnScale,
      BadgeImageButton coloringBtnSetting, RewardView rewardView) {
    this.rootView = rootView;
    this.adBounceView = adBounceView;
    this.bannerContainer = bannerContainer;
    this.bottomLayout = bottomLayout;
    this.colorButtonRecycler = colorButtonRecycler;
    this.coloringBtnHint = coloringBtnHint;
    this.coloringBtnScale = coloringBtnScale;
    this.coloringBtnSetting = coloringBtnSetting;
    this.rewardView = rewardView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflation is always detached first, with the parent supplying LayoutParams. When
   * attachToParent is true the root is added with addView, which throws if parent is null. bind
   * runs afterwards either way.
   */
  public static SceneColoringColorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.scene_coloring_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a ViewGroup root: for any other View, findChildViewById returns null, so the first
   * ID, ad_bounce_view, is reported missing.
   */
  public static SceneColoringColorBinding bind(View rootView) {
    // Looks up each child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.ad_bounce_view;
      // The generic result is cast by this assignment, so a view with this ID that is not an
      // AdBounceView throws ClassCastException instead of the missing-view error; each typed
      // lookup below behaves the same way.
      AdBounceView adBounceView = ViewBindings.findChildViewById(rootView, id);
      if (adBounceView == null) {
        break missingId;
      }

      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.color_button_recycler;
      ColorButtonRecyclerView colorButtonRecycler = ViewBindings.findChildViewById(rootView, id);
      if (colorButtonRecycler == null) {
        break missingId;
      }

      // If both coloring_btn_hint and reward_view are missing, bind breaks here and names
      // coloring_btn_hint; the later IDs are never checked.
      id = R.id.coloring_btn_hint;
      HintToolButton coloringBtnHint = ViewBindings.findChildViewById(rootView, id);
      if (coloringBtnHint == null) {
        break missingId;
      }

      id = R.id.coloring_btn_scale;
      AppCompatImageButton coloringBtnScale = ViewBindings.findChildViewById(rootView, id);
      if (coloringBtnScale == null) {
        break missingId;
      }

      id = R.id.coloring_btn_setting;
      BadgeImageButton coloringBtnSetting = ViewBindings.findChildViewById(rootView, id);
      if (coloringBtnSetting == null) {
        break missingId;
      }

      id = R.id.reward_view;
      RewardView rewardView = ViewBindings.findChildViewById(rootView, id);
      if (rewardView == null) {
        break missingId;
      }

      // Reached only when all eight lookups are non-null; the RelativeLayout cast runs last, so a
      // root of another class passes every lookup and fails here with ClassCastException.
      return new SceneColoringColorBinding((RelativeLayout) rootView, adBounceView, bannerContainer,
          bottomLayout, colorButtonRecycler, coloringBtnHint, coloringBtnScale, coloringBtnSetting,
          rewardView);
    }
    // id still holds the ID of the failed lookup, and getResourceName expands it to its full name,
    // one ending in id/reward_view when only the last view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
