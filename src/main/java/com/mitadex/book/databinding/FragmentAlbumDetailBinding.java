/*
 * Maps a layout rooted at a FrameLayout onto typed fields: an AppBarLayout header, a RecyclerView,
 * a SwipeRefreshLayout, a SpinKitView, several text and image views, and an included sub-layout.
 * bind finds fifteen views by ID in a fixed order and wraps the network-fail view in its own
 * IncludeNetFailLayoutBinding. It then reuses the root as rootLayout and passes everything to the
 * constructor. The first absent ID stops the lookups and is reported in a NullPointerException.
 */
package com.mitadex.book.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.appbar.AppBarLayout;
import com.mitadex.art.puzzle.color.by.number.R;

public final class FragmentAlbumDetailBinding implements ViewBinding {
  /**
   * This is the same object as rootLayout; both are the view passed to bind.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final AppCompatImageView backIv;

  @NonNull
  public final RecyclerView collectsRv;

  @NonNull
  public final TextView descTv;

  @NonNull
  public final FrameLayout downloadMaskFl;

  @NonNull
  public final TextView finishNumTv;

  @NonNull
  public final CoordinatorLayout headCl;

  @NonNull
  public final AppCompatImageView headCover;

  @NonNull
  public final FrameLayout hiddenHead;

  @NonNull
  public final TextView hiddenTitleTv;

  @NonNull
  public final SpinKitView loadingView;

  /**
   * Holds a nested binding rather than a view. It is built from the view found under
   * R.id.network_fail_layout, and its own children are resolved by
   * IncludeNetFailLayoutBinding.bind.
   */
  @NonNull
  public final IncludeNetFailLayoutBinding networkFailLayout;

  /**
   * Not looked up by ID: bind casts the root itself, so rootLayout and rootView are the same
   * object.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView totalNumTv;

  /**
   * Assigns each argument without checks; bind is the caller here that guarantees every argument
   * is non-null.
   */
  public FragmentAlbumDetailBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull AppCompatImageView backIv,
      @NonNull RecyclerView collectsRv, @NonNull TextView descTv,
      @NonNull FrameLayout downloadMaskFl, @NonNull TextView finishNumTv,
      @NonNull CoordinatorLayout headCl, @NonNull AppCompatImageView headCover,
      @NonNull FrameLayout hiddenHead, @NonNull TextView hiddenTitleTv,
      @NonNull SpinKitView loadingView, @NonNull IncludeNetFailLayoutBinding networkFailLayout,
      @NonNull FrameLayout rootLayout, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView titleTv, @NonNull TextView totalNumTv) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.backIv = backIv;
    this.collectsRv = collectsRv;
    this.descTv = descTv;
    this.downloadMaskFl = downloadMaskFl;
    this.finishNumTv = finishNumTv;
    this.headCl = headCl;
    this.headCover = headCover;
    this.hiddenHead = hiddenHead;
    this.hiddenTitleTv = hiddenTitleTv;
    this.loadingView = loadingView;
    this.networkFailLayout = networkFailLayout;
    this.rootLayout = rootLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.titleTv = titleTv;
    this.totalNumTv = totalNumTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Stores each ID in id before its lookup so the error path can name the absent view, and the
   * lookup order decides which gap is reported. Example: a layout lacking both desc_tv and
   * title_tv fails at desc_tv, the fourth lookup, and title_tv is never checked.
   */
  @NonNull
  public static FragmentAlbumDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.back_iv;
      AppCompatImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.collects_rv;
      RecyclerView collectsRv = ViewBindings.findChildViewById(rootView, id);
      if (collectsRv == null) {
        break missingId;
      }

      id = R.id.desc_tv;
      TextView descTv = ViewBindings.findChildViewById(rootView, id);
      if (descTv == null) {
        break missingId;
      }

      id = R.id.download_mask_fl;
      FrameLayout downloadMaskFl = ViewBindings.findChildViewById(rootView, id);
      if (downloadMaskFl == null) {
        break missingId;
      }

      id = R.id.finish_num_tv;
      TextView finishNumTv = ViewBindings.findChildViewById(rootView, id);
      if (finishNumTv == null) {
        break missingId;
      }

      id = R.id.head_cl;
      CoordinatorLayout headCl = ViewBindings.findChildViewById(rootView, id);
      if (headCl == null) {
        break missingId;
      }

      id = R.id.head_cover;
      AppCompatImageView headCover = ViewBindings.findChildViewById(rootView, id);
      if (headCover == null) {
        break missingId;
      }

      id = R.id.hidden_head;
      FrameLayout hiddenHead = ViewBindings.findChildViewById(rootView, id);
      if (hiddenHead == null) {
        break missingId;
      }

      id = R.id.hidden_title_tv;
      TextView hiddenTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (hiddenTitleTv == null) {
        break missingId;
      }

      // This ID is spelled loadingView in camelCase, unlike the snake_case IDs around it, so the
      // layout's ID must keep exactly this spelling.
      id = R.id.loadingView;
      SpinKitView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.network_fail_layout;
      // Found as a plain View because only the nested binding needs its children; a null result
      // still breaks with this ID.
      View networkFailLayout = ViewBindings.findChildViewById(rootView, id);
      if (networkFailLayout == null) {
        break missingId;
      }
      // The included layout's own child lookups happen inside IncludeNetFailLayoutBinding.bind,
      // separately from this method's error path.
      IncludeNetFailLayoutBinding binding_networkFailLayout = IncludeNetFailLayoutBinding.bind(networkFailLayout);

      // The root is cast partway through the lookups, so a root that is not a FrameLayout throws a
      // ClassCastException here, before swipe_refresh_layout and the later IDs are checked.
      FrameLayout rootLayout = (FrameLayout) rootView;

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.total_num_tv;
      TextView totalNumTv = ViewBindings.findChildViewById(rootView, id);
      if (totalNumTv == null) {
        break missingId;
      }

      return new FragmentAlbumDetailBinding((FrameLayout) rootView, appbarLayout, backIv,
          collectsRv, descTv, downloadMaskFl, finishNumTv, headCl, headCover, hiddenHead,
          hiddenTitleTv, loadingView, binding_networkFailLayout, rootLayout, swipeRefreshLayout,
          titleTv, totalNumTv);
    }
    // id still holds the ID that failed, because each lookup sets it first; getResourceName turns
    // it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
