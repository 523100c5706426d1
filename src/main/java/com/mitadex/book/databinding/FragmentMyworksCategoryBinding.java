/*
 * Binds a CoordinatorLayout screen with an app bar, toolbar, tab strip and ViewPager. bind casts
 * the root, then finds the app bar, pager, tabs and toolbar by id in that order. It returns a
 * binding with every field set, or throws with the resource name of the first id that has no view.
 */
package com.mitadex.book.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.mitadex.art.puzzle.color.by.number.R;

public final class FragmentMyworksCategoryBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  /**
   * Holds the root itself, identical to rootView.
   */
  @NonNull
  public final CoordinatorLayout rootContainer;

  @NonNull
  public final AppBarLayout myworksAppbar;

  @NonNull
  public final ViewPager myworksPager;

  @NonNull
  public final TabLayout myworksTabs;

  @NonNull
  public final Toolbar myworksToolbar;

  public FragmentMyworksCategoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout rootContainer, @NonNull AppBarLayout myworksAppbar,
      @NonNull ViewPager myworksPager, @NonNull TabLayout myworksTabs,
      @NonNull Toolbar myworksToolbar) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
    this.myworksAppbar = myworksAppbar;
    this.myworksPager = myworksPager;
    this.myworksTabs = myworksTabs;
    this.myworksToolbar = myworksToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyworksCategoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // Assigned before any id, so a root that is not a CoordinatorLayout throws
      // ClassCastException here and the missing-view path is never taken.
      CoordinatorLayout rootContainer = (CoordinatorLayout) rootView;

      id = R.id.myworks_appbar;
      AppBarLayout myworksAppbar = ViewBindings.findChildViewById(rootView, id);
      if (myworksAppbar == null) {
        break missingId;
      }

      // If the pager and the tabs are both missing, the error names myworks_pager, since the first
      // failed lookup ends the block.
      id = R.id.myworks_pager;
      ViewPager myworksPager = ViewBindings.findChildViewById(rootView, id);
      if (myworksPager == null) {
        break missingId;
      }

      id = R.id.myworks_tabs;
      TabLayout myworksTabs = ViewBindings.findChildViewById(rootView, id);
      if (myworksTabs == null) {
        break missingId;
      }

      id = R.id.myworks_toolbar;
      Toolbar myworksToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myworksToolbar == null) {
        break missingId;
      }

      return new FragmentMyworksCategoryBinding((CoordinatorLayout) rootView, rootContainer,
          myworksAppbar, myworksPager, myworksTabs, myworksToolbar);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message, for
    // example the name of myworks_toolbar when only the toolbar is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
