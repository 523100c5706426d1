/*
 * Maps a CoordinatorLayout-rooted layout holding an AppBarLayout, a CustomViewPager, a TabLayout
 * and an included banner view onto typed fields. bind looks each one up by an ID whose name
 * differs from its field name, for example category_home_appbar for appBar. It wraps the banner
 * view in ViewBannerDailyBinding and reuses the root as rootLayout. An absent ID stops binding
 * with a NullPointerException naming that ID.
 */
package com.mitadex.book.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.mitadex.art.puzzle.color.by.number.R;
import com.mitadex.book.view.CustomViewPager;

public final class FragmentCategoryHomeBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CustomViewPager pager;

  /**
   * The root itself, cast in bind; it is the same object as rootView.
   */
  @NonNull
  public final CoordinatorLayout rootLayout;

  @NonNull
  public final TabLayout tabs;

  /**
   * A nested binding built from the view under R.id.daily_banner; its children are resolved by
   * ViewBannerDailyBinding.bind.
   */
  @NonNull
  public final ViewBannerDailyBinding dailyBanner;

  public FragmentCategoryHomeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull CustomViewPager pager,
      @NonNull CoordinatorLayout rootLayout, @NonNull TabLayout tabs,
      @NonNull ViewBannerDailyBinding dailyBanner) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.pager = pager;
    this.rootLayout = rootLayout;
    this.tabs = tabs;
    this.dailyBanner = dailyBanner;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategoryHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.category_home_appbar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.category_home_pager;
      CustomViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The root is cast before the tabs lookup, so a root that is not a CoordinatorLayout throws
      // a ClassCastException even when tabs or daily_banner are also absent.
      CoordinatorLayout rootLayout = (CoordinatorLayout) rootView;

      id = R.id.category_home_tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.daily_banner;
      View dailyBanner = ViewBindings.findChildViewById(rootView, id);
      if (dailyBanner == null) {
        break missingId;
      }
      ViewBannerDailyBinding binding_dailyBanner = ViewBannerDailyBinding.bind(dailyBanner);

      return new FragmentCategoryHomeBinding((CoordinatorLayout) rootView, appBar, pager, rootLayout,
          tabs, binding_dailyBanner);
    }
    // Reached only through a break, with id holding the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
