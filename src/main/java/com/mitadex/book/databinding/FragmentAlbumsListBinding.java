/*
 * Maps a FrameLayout-rooted layout onto typed fields. bind finds a RecyclerView, a SpinKitView, an
 * included network-fail view and a SwipeRefreshLayout by ID, in that order, and hands them to the
 * constructor. The included view is wrapped in its own IncludeNetFailLayoutBinding. The first
 * absent ID stops binding with a NullPointerException carrying that ID's resource name.
 */
package com.mitadex.book.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;
import com.mitadex.art.puzzle.color.by.number.R;

public final class FragmentAlbumsListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView albumsRv;

  @NonNull
  public final SpinKitView loadingView;

  /**
   * Holds a nested binding built from the view under R.id.network_fail_layout, not the view
   * itself.
   */
  @NonNull
  public final IncludeNetFailLayoutBinding networkFailLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  public FragmentAlbumsListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView albumsRv, @NonNull SpinKitView loadingView,
      @NonNull IncludeNetFailLayoutBinding networkFailLayout,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.albumsRv = albumsRv;
    this.loadingView = loadingView;
    this.networkFailLayout = networkFailLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The root is cast only in the final constructor call, so every ID is checked before a root of
   * the wrong type can fail with a ClassCastException.
   */
  @NonNull
  public static FragmentAlbumsListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.albums_rv;
      RecyclerView albumsRv = ViewBindings.findChildViewById(rootView, id);
      if (albumsRv == null) {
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
      // Any lookup of the included layout's children happens inside
      // IncludeNetFailLayoutBinding.bind, not in this method.
      IncludeNetFailLayoutBinding binding_networkFailLayout = IncludeNetFailLayoutBinding.bind(networkFailLayout);

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new FragmentAlbumsListBinding((FrameLayout) rootView, albumsRv, loadingView,
          binding_networkFailLayout, swipeRefreshLayout);
    }
    // Reached only through a break, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
