/*
 * Binds the view_banner_daily layout, whose CardView root holds a background image, title and
 * start texts, a today image and text, and a Guideline. bind fills the fields from a given root by
 * id, in declaration order, and inflate is the shortcut that creates the root first. A returned
 * instance has every field set; otherwise bind throws, naming the first view it could not find.
 */
package com.mitadex.book.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitadex.art.puzzle.color.by.number.R;

public final class ViewBannerDailyBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final AppCompatImageView bannerBg;

  /**
   * Same object as rootView: bind assigns the cast root here rather than searching for it.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView dailyTitle;

  @NonNull
  public final TextView startTv;

  @NonNull
  public final AppCompatImageView todayIv;

  @NonNull
  public final TextView todayTv;

  @NonNull
  public final Guideline width05Guideline;

  public ViewBannerDailyBinding(@NonNull CardView rootView, @NonNull AppCompatImageView bannerBg,
      @NonNull CardView cardView, @NonNull TextView dailyTitle, @NonNull TextView startTv,
      @NonNull AppCompatImageView todayIv, @NonNull TextView todayTv,
      @NonNull Guideline width05Guideline) {
    this.rootView = rootView;
    this.bannerBg = bannerBg;
    this.cardView = cardView;
    this.dailyTitle = dailyTitle;
    this.startTv = startTv;
    this.todayIv = todayIv;
    this.todayTv = todayTv;
    this.width05Guideline = width05Guideline;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBannerDailyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added to parent afterwards only when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_banner_daily, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBannerDailyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.banner_bg;
      AppCompatImageView bannerBg = ViewBindings.findChildViewById(rootView, id);
      if (bannerBg == null) {
        break missingId;
      }

      // The root itself is the card, so it is taken by cast instead of a lookup, because
      // findChildViewById checks only descendants of rootView and would not match the root. This
      // cast runs after banner_bg is found, so a missing banner_bg is reported before a wrong root
      // type.
      CardView cardView = (CardView) rootView;

      id = R.id.daily_title;
      TextView dailyTitle = ViewBindings.findChildViewById(rootView, id);
      if (dailyTitle == null) {
        break missingId;
      }

      id = R.id.start_tv;
      TextView startTv = ViewBindings.findChildViewById(rootView, id);
      if (startTv == null) {
        break missingId;
      }

      id = R.id.today_iv;
      AppCompatImageView todayIv = ViewBindings.findChildViewById(rootView, id);
      if (todayIv == null) {
        break missingId;
      }

      id = R.id.today_tv;
      TextView todayTv = ViewBindings.findChildViewById(rootView, id);
      if (todayTv == null) {
        break missingId;
      }

      id = R.id.width_0_5_guideline;
      Guideline width05Guideline = ViewBindings.findChildViewById(rootView, id);
      if (width05Guideline == null) {
        break missingId;
      }

      return new ViewBannerDailyBinding((CardView) rootView, bannerBg, cardView, dailyTitle,
          startTv, todayIv, todayTv, width05Guideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
