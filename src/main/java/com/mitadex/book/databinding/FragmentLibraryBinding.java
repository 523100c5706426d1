/*
 * Binds a ConstraintLayout screen holding a swipe-to-refresh layout, a RecyclerView of pages, a
 * loading spinner and an included network-failure layout. bind casts the root, then looks up the
 * remaining views by id and wraps the include in an IncludeNetFailLayoutBinding. It either returns
 * a binding with every field set or throws naming the first id it could not find.
 */
package com.mitadex.book.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;
import com.mitadex.art.puzzle.color.by.number.R;

public final class FragmentLibraryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind stores the cast root here.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final SpinKitView loadingView;

  @NonNull
  public final IncludeNetFailLayoutBinding networkFailLayout;

  @NonNull
  public final RecyclerView pagesRv;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  public FragmentLibraryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerLayout, @NonNull SpinKitView loadingView,
      @NonNull IncludeNetFailLayoutBinding networkFailLayout, @NonNull RecyclerView pagesRv,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.loadingView = loadingView;
    this.networkFailLayout = networkFailLayout;
    this.pagesRv = pagesRv;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLibraryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // The cast runs before any id is assigned, so a root that is not a ConstraintLayout fails
      // with ClassCastException and never reaches the missing-view message.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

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
      // Bound only after the include's root is found; its own child lookups happen inside
      // IncludeNetFailLayoutBinding.bind.
      IncludeNetFailLayoutBinding binding_networkFailLayout = IncludeNetFailLayoutBinding.bind(networkFailLayout);

      id = R.id.pages_rv;
      RecyclerView pagesRv = ViewBindings.findChildViewById(rootView, id);
      if (pagesRv == null) {
        break missingId;
      }

      // Looked up last, so if both pages_rv and swipeRefreshLayout are missing, the message names
      // pages_rv.
      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new FragmentLibraryBinding((ConstraintLayout) rootView, containerLayout, loadingView,
          binding_networkFailLayout, pagesRv, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
