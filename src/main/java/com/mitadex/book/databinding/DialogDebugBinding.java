/*
 * Maps a view tree rooted at a ConstraintLayout onto typed fields, so dialog code can reach twenty
 * TextViews and one Guideline without repeated lookups. bind looks up those twenty-one required
 * views by ID in a fixed order, passes them to the constructor, and then attaches four optional
 * SwitchCompat fields. If a required view is absent, bind throws a NullPointerException naming the
 * first such ID. If a switch is absent, its field is simply left null. Nothing here sets text or
 * listeners; callers read the fields after bind returns.
 */
package com.mitadex.book.databinding;

import android.view.View;
import androidx.appcompat.widget.SwitchCompat;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitadex.art.puzzle.color.by.number.R;

public final class DialogDebugBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; getRoot returns this object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView appMaxHeapTitleTv;

  @NonNull
  public final TextView appMaxHeapTv;

  @NonNull
  public final TextView appTotalMemTitleTv;

  @NonNull
  public final TextView appTotalMemTv;

  @NonNull
  public final TextView availMemTitleTv;

  @NonNull
  public final TextView availMemTv;

  @NonNull
  public final TextView badDeviceTitleTv;

  @NonNull
  public final TextView badDeviceTv;

  @NonNull
  public final TextView fcmTokenCpBtn;

  @NonNull
  public final TextView fcmTokenTitleTv;

  @NonNull
  public final TextView lowDeviceTitleTv;

  @NonNull
  public final TextView lowDeviceTv;

  @NonNull
  public final TextView lowMemTitleTv;

  @NonNull
  public final TextView lowMemTv;

  @NonNull
  public final TextView manufactureTitleTv;

  @NonNull
  public final TextView manufactureTv;

  @NonNull
  public final TextView modelTitleTv;

  @NonNull
  public final TextView modelTv;

  @NonNull
  public final TextView totalMemTitleTv;

  @NonNull
  public final TextView totalMemTv;

  /**
   * The only required view that is not a TextView; bind fails on its absence exactly as it does
   * for a missing text view.
   */
  @NonNull
  public final Guideline verticalGuide;

  /** The debug switches of DebugDialogFragment (DebugSettings); none of them touches premium. */
  public SwitchCompat badDeviceSwitch;

  /**
   * Like the other three switches, this field is neither final nor a constructor argument, so it
   * stays null until bind assigns it and remains null if the layout lacks its ID.
   */
  public SwitchCompat lowDeviceSwitch;

  public SwitchCompat fastColorSwitch;

  public SwitchCompat achievementEnableSwitch;

  /**
   * Stores each argument as given and checks nothing, so any caller other than bind must pass real
   * views itself. The four switch fields are not set here.
   */
  public DialogDebugBinding(@NonNull ConstraintLayout rootView, @NonNull TextView appMaxHeapTitleTv,
      @NonNull TextView appMaxHeapTv, @NonNull TextView appTotalMemTitleTv,
      @NonNull TextView appTotalMemTv, @NonNull TextView availMemTitleTv,
      @NonNull TextView availMemTv, @NonNull TextView badDeviceTitleTv,
      @NonNull TextView badDeviceTv, @NonNull TextView fcmTokenCpBtn,
      @NonNull TextView fcmTokenTitleTv, @NonNull TextView lowDeviceTitleTv,
      @NonNull TextView lowDeviceTv, @NonNull TextView lowMemTitleTv, @NonNull TextView lowMemTv,
      @NonNull TextView manufactureTitleTv, @NonNull TextView manufactureTv,
      @NonNull TextView modelTitleTv, @NonNull TextView modelTv, @NonNull TextView totalMemTitleTv,
      @NonNull TextView totalMemTv, @NonNull Guideline verticalGuide) {
    this.rootView = rootView;
    this.appMaxHeapTitleTv = appMaxHeapTitleTv;
    this.appMaxHeapTv = appMaxHeapTv;
    this.appTotalMemTitleTv = appTotalMemTitleTv;
    this.appTotalMemTv = appTotalMemTv;
    this.availMemTitleTv = availMemTitleTv;
    this.availMemTv = availMemTv;
    this.badDeviceTitleTv = badDeviceTitleTv;
    this.badDeviceTv = badDeviceTv;
    this.fcmTokenCpBtn = fcmTokenCpBtn;
    this.fcmTokenTitleTv = fcmTokenTitleTv;
    this.lowDeviceTitleTv = lowDeviceTitleTv;
    this.lowDeviceTv = lowDeviceTv;
    this.lowMemTitleTv = lowMemTitleTv;
    this.lowMemTv = lowMemTv;
    this.manufactureTitleTv = manufactureTitleTv;
    this.manufactureTv = manufactureTv;
    this.modelTitleTv = modelTitleTv;
    this.modelTv = modelTv;
    this.totalMemTitleTv = totalMemTitleTv;
    this.totalMemTv = totalMemTv;
    this.verticalGuide = verticalGuide;
  }

  /**
   * Returns the same root object that bind received, not a copy.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Sets id before every lookup, so when a lookup returns null the break leaves id naming exactly
   * the absent view. Example: if the layout lacks low_mem_tv, the thirteen lookups before it
   * succeed and the break fires with id = R.id.low_mem_tv. The error text then ends with that ID's
   * resource name, and views after the gap are never looked up.
   */
  @NonNull
  public static DialogDebugBinding bind(@NonNull View rootView) {
    int id;
    // Every break in this labeled block jumps straight to the error path after it; only a full
    // pass through all lookups reaches the return.
    missingId: {
      id = R.id.app_max_heap_title_tv;
      // A null result means the ID was not found below rootView, and it ends the block at once.
      TextView appMaxHeapTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (appMaxHeapTitleTv == null) {
        break missingId;
      }

      id = R.id.app_max_heap_tv;
      TextView appMaxHeapTv = ViewBindings.findChildViewById(rootView, id);
      if (appMaxHeapTv == null) {
        break missingId;
      }

      id = R.id.app_total_mem_title_tv;
      TextView appTotalMemTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (appTotalMemTitleTv == null) {
        break missingId;
      }

      id = R.id.app_total_mem_tv;
      TextView appTotalMemTv = ViewBindings.findChildViewById(rootView, id);
      if (appTotalMemTv == null) {
        break missingId;
      }

      id = R.id.avail_mem_title_tv;
      TextView availMemTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (availMemTitleTv == null) {
        break missingId;
      }

      id = R.id.avail_mem_tv;
      TextView availMemTv = ViewBindings.findChildViewById(rootView, id);
      if (availMemTv == null) {
        break missingId;
      }

      id = R.id.bad_device_title_tv;
      TextView badDeviceTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (badDeviceTitleTv == null) {
        break missingId;
      }

      id = R.id.bad_device_tv;
      TextView badDeviceTv = ViewBindings.findChildViewById(rootView, id);
      if (badDeviceTv == null) {
        break missingId;
      }

      id = R.id.fcm_token_cp_btn;
      TextView fcmTokenCpBtn = ViewBindings.findChildViewById(rootView, id);
      if (fcmTokenCpBtn == null) {
        break missingId;
      }

      id = R.id.fcm_token_title_tv;
      TextView fcmTokenTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (fcmTokenTitleTv == null) {
        break missingId;
      }

      id = R.id.low_device_title_tv;
      TextView lowDeviceTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (lowDeviceTitleTv == null) {
        break missingId;
      }

      id = R.id.low_device_tv;
      TextView lowDeviceTv = ViewBindings.findChildViewById(rootView, id);
      if (lowDeviceTv == null) {
        break missingId;
      }

      id = R.id.low_mem_title_tv;
      TextView lowMemTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (lowMemTitleTv == null) {
        break missingId;
      }

      id = R.id.low_mem_tv;
      TextView lowMemTv = ViewBindings.findChildViewById(rootView, id);
      if (lowMemTv == null) {
        break missingId;
      }

      id = R.id.manufacture_title_tv;
      TextView manufactureTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (manufactureTitleTv == null) {
        break missingId;
      }

      id = R.id.manufacture_tv;
      TextView manufactureTv = ViewBindings.findChildViewById(rootView, id);
      if (manufactureTv == null) {
        break missingId;
      }

      id = R.id.model_title_tv;
      TextView modelTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (modelTitleTv == null) {
        break missingId;
      }

      id = R.id.model_tv;
      TextView modelTv = ViewBindings.findChildViewById(rootView, id);
      if (modelTv == null) {
        break missingId;
      }

      id = R.id.total_mem_title_tv;
      TextView totalMemTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (totalMemTitleTv == null) {
        break missingId;
      }

      id = R.id.total_mem_tv;
      TextView totalMemTv = ViewBindings.findChildViewById(rootView, id);
      if (totalMemTv == null) {
        break missingId;
      }

      id = R.id.vertical_guide;
      Guideline verticalGuide = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuide == null) {
        break missingId;
      }

      // The root is cast only after all required views are found, so a root of the wrong type
      // fails with a ClassCastException rather than the missing-ID error.
      DialogDebugBinding binding = new DialogDebugBinding((ConstraintLayout) rootView, appMaxHeapTitleTv, appMaxHeapTv,
          appTotalMemTitleTv, appTotalMemTv, availMemTitleTv, availMemTv, badDeviceTitleTv,
          badDeviceTv, fcmTokenCpBtn, fcmTokenTitleTv, lowDeviceTitleTv, lowDeviceTv,
          lowMemTitleTv, lowMemTv, manufactureTitleTv, manufactureTv, modelTitleTv, modelTv,
          totalMemTitleTv, totalMemTv, verticalGuide);
      // The switches are found with plain findViewById and are not null-checked, so a layout
      // without one of these IDs still binds and leaves that field null for the caller to test.
      binding.badDeviceSwitch = rootView.findViewById(R.id.bad_device_switch);
      binding.lowDeviceSwitch = rootView.findViewById(R.id.low_device_switch);
      binding.fastColorSwitch = rootView.findViewById(R.id.fast_color_switch);
      binding.achievementEnableSwitch = rootView.findViewById(R.id.achievement_enable_switch);
      return binding;
    }
    // Converts the numeric ID into its package:type/entry resource name, so the message shows a
    // readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Raised as an unchecked NullPointerException, so it propagates out of bind to the caller
    // unless the caller catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
