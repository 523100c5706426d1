/*
 * Binds the views of a layout rooted at a ConstraintLayout that holds an app bar, toolbar,
 * RecyclerView, loading spinner and an included network-failure layout. bind looks each one up by
 * id in a fixed order and wraps the included layout in its own IncludeNetFailLayoutBinding. It
 * returns a binding whose fields are all non-null, or throws naming the id of the first lookup
 * that found nothing. Only bind is offered here, so callers inflate the layout themselves and pass
 * in its root.
 */
package com.mitadex.book.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.appbar.AppBarLayout;
import com.mitadex.art.puzzle.color.by.number.R;

public final class FragmentDailyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout dailyAppbar;

  /**
   * Holds the root itself, the same object as rootView, not a separate child.
   */
  @NonNull
  public final ConstraintLayout dailyContainer;

  @NonNull
  public final RecyclerView dailyRv;

  @NonNull
  public final Toolbar dailyToolbar;

  @NonNull
  public final SpinKitView loadingView;

  /**
   * A nested binding rather than a View, so the failure layout's own children are reached through
   * it.
   */
  @NonNull
  public final IncludeNetFailLayoutBinding networkFailLayout;

  public FragmentDailyBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout dailyAppbar, @NonNull ConstraintLayout dailyContainer,
      @NonNull RecyclerView dailyRv, @NonNull Toolbar dailyToolbar,
      @NonNull SpinKitView loadingView, @NonNull IncludeNetFailLayoutBinding networkFailLayout) {
    this.rootView = rootView;
    this.dailyAppbar = dailyAppbar;
    this.dailyContainer = dailyContainer;
    this.dailyRv = dailyRv;
    this.dailyToolbar = dailyToolbar;
    this.loadingView = loadingView;
    this.networkFailLayout = networkFailLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDailyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.daily_appbar;
      AppBarLayout dailyAppbar = ViewBindings.findChildViewById(rootView, id);
      if (dailyAppbar == null) {
        break missingId;
      }

      // Cast rather than looked up, so a root of another type throws ClassCastException here
      // instead of the missing-view exception.
      ConstraintLayout dailyContainer = (ConstraintLayout) rootView;

      id = R.id.daily_rv;
      RecyclerView dailyRv = ViewBindings.findChildViewById(rootView, id);
      if (dailyRv == null) {
        break missingId;
      }

      id = R.id.daily_toolbar;
      Toolbar dailyToolbar = ViewBindings.findChildViewById(rootView, id);
      if (dailyToolbar == null) {
        break missingId;
      }

      id = R.id.loadingView;
      SpinKitView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.network_fail_layout;
      View networkFailLayout = ViewBindings.findChildViewById(rootView, id);
      if (networkFailLayout == null) {
        break missingId;
      }
      // The included layout's root is first found as a plain View and only then bound, so a
      // missing include is reported under network_fail_layout's name before any of its inner views
      // are looked up.
      IncludeNetFailLayoutBinding binding_networkFailLayout = IncludeNetFailLayoutBinding.bind(networkFailLayout);

      return new FragmentDailyBinding((ConstraintLayout) rootView, dailyAppbar, dailyContainer,
          dailyRv, dailyToolbar, loadingView, binding_networkFailLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
