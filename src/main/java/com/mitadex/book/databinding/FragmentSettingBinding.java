/*
 * Gives the settings screen typed, final references to 26 views below a ConstraintLayout root. The
 * only way in besides the constructor is bind. It takes an already inflated root and finds each
 * view by resource ID in a fixed order. It then either builds the object or throws a
 * NullPointerException naming the first ID it could not find. Once the object is built it never
 * searches again: callers read the public fields directly, and getRoot hands back the root that
 * bind was given.
 */
package com.mitadex.book.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.mitadex.art.puzzle.color.by.number.R;

/** @noinspection ALL*/
public final class FragmentSettingBinding implements ViewBinding {
  /**
   * The same view object that was passed to bind, stored as a ConstraintLayout; every other field
   * is a descendant of it and never the root itself.
   */
  public final ConstraintLayout rootView;

  /**
   * Like every field below, this is set once in the constructor and never reassigned, so it keeps
   * pointing at the view found when bind ran.
   */
  public final LinearLayout commonSettingContainer;

  public final Toolbar dailyToolbar;

  public final SwitchCompat dialogSettingAutoNext;

  public final LinearLayout dialogSettingHintPatternContainer;

  public final SwitchCompat dialogSettingSound;

  public final SwitchCompat dialogSettingVibration;

  public final LinearLayout feedbackContainer;

  public final ImageView feedbackIv;

  public final TextView feedbackTv;

  public final LinearLayout helpContainer;

  public final ImageView helpIv;

  public final TextView helpTv;

  public final ImageView hideCompleteIv;

  public final SwitchCompat hideCompleteSwitch;

  public final LinearLayout otherSettingContainer;

  public final LinearLayout policyContainer;

  public final ImageView policyIv;

  public final TextView privatePolicyTv;

  public final LinearLayout removeAdContainer;

  public final ImageView removeAdIv;

  public final TextView removeAdTv;

  public final AppBarLayout settingsAppbar;

  public final LinearLayout tosContainer;

  public final ImageView tosIv;

  public final TextView tosPolicyTv;

  public final TextView versionDetailTv;

  /**
   * Takes the views by position in the same order as the fields and does no null checks, so a
   * direct call does not get the guarantee bind gives that every reference is non-null.
   */
  public FragmentSettingBinding(
      ConstraintLayout rootView,
      LinearLayout commonSettingContainer,
      Toolbar dailyToolbar,
      SwitchCompat dialogSettingAutoNext,
      LinearLayout dialogSettingHintPatternContainer,
      SwitchCompat dialogSettingSound,
      SwitchCompat dialogSettingVibration,
      LinearLayout feedbackContainer,
      ImageView feedbackIv,
      TextView feedbackTv,
      LinearLayout helpContainer,
      ImageView helpIv,
      TextView helpTv,
      ImageView hideCompleteIv,
      SwitchCompat hideCompleteSwitch,
      LinearLayout otherSettingContainer,
      LinearLayout policyContainer,
      ImageView policyIv,
      TextView privatePolicyTv,
      LinearLayout removeAdContainer,
      ImageView removeAdIv,
      TextView removeAdTv,
      AppBarLayout settingsAppbar,
      LinearLayout tosContainer,
      ImageView tosIv,
      TextView tosPolicyTv,
      TextView versionDetailTv) {
    this.rootView = rootView;
    this.commonSettingContainer = commonSettingContainer;
    this.dailyToolbar = dailyToolbar;
    this.dialogSettingAutoNext = dialogSettingAutoNext;
    this.dialogSettingHintPatternContainer = dialogSettingHintPatternContainer;
    this.dialogSettingSound = dialogSettingSound;
    this.dialogSettingVibration = dialogSettingVibration;
    this.feedbackContainer = feedbackContainer;
    this.feedbackIv = feedbackIv;
    this.feedbackTv = feedbackTv;
    this.helpContainer = helpContainer;
    this.helpIv = helpIv;
    this.helpTv = helpTv;
    this.hideCompleteIv = hideCompleteIv;
    this.hideCompleteSwitch = hideCompleteSwitch;
    this.otherSettingContainer = otherSettingContainer;
    this.policyContainer = policyContainer;
    this.policyIv = policyIv;
    this.privatePolicyTv = privatePolicyTv;
    this.removeAdContainer = removeAdContainer;
    this.removeAdIv = removeAdIv;
    this.removeAdTv = removeAdTv;
    this.settingsAppbar = settingsAppbar;
    this.tosContainer = tosContainer;
    this.tosIv = tosIv;
    this.tosPolicyTv = tosPolicyTv;
    this.versionDetailTv = versionDetailTv;
  }

  @Override
  public ConstraintLayout getRoot() {
    // Returns the stored root without any lookup; the ConstraintLayout return type spares callers
    // a cast.
    return rootView;
  }

  /**
   * The root must be a ViewGroup, because findChildViewById searches only its descendants; a plain
   * View yields null for the first ID, so the error names common_setting_container. The root must
   * also be a ConstraintLayout, but that cast is checked only at the end, after all 26 lookups
   * pass.
   */
  public static FragmentSettingBinding bind(View rootView) {
    // Looks up each child in turn; the first missing one is reported by its ID.
    int id;
    // A break from this labeled block skips the return and lands on the error code below, where id
    // still holds the ID whose lookup just failed.
    missingId: {
      // Lookup order decides the message when several views are absent. With both help_iv and
      // tos_iv missing, bind stops at help_iv and names it, and tos_iv is never checked.
      id = R.id.common_setting_container;
      // The typed result is checked only by this assignment's cast, so a view that has this ID but
      // is not a LinearLayout throws ClassCastException instead of being reported as missing.
      LinearLayout commonSettingContainer = ViewBindings.findChildViewById(rootView, id);
      if (commonSettingContainer == null) {
        break missingId;
      }

      id = R.id.daily_toolbar;
      Toolbar dailyToolbar = ViewBindings.findChildViewById(rootView, id);
      if (dailyToolbar == null) {
        break missingId;
      }

      id = R.id.dialog_setting_auto_next;
      SwitchCompat dialogSettingAutoNext = ViewBindings.findChildViewById(rootView, id);
      if (dialogSettingAutoNext == null) {
        break missingId;
      }

      id = R.id.dialog_setting_hint_pattern_container;
      LinearLayout dialogSettingHintPatternContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogSettingHintPatternContainer == null) {
        break missingId;
      }

      id = R.id.dialog_setting_sound;
      SwitchCompat dialogSettingSound = ViewBindings.findChildViewById(rootView, id);
      if (dialogSettingSound == null) {
        break missingId;
      }

      id = R.id.dialog_setting_vibration;
      SwitchCompat dialogSettingVibration = ViewBindings.findChildViewById(rootView, id);
      if (dialogSettingVibration == null) {
        break missingId;
      }

      id = R.id.feedback_container;
      LinearLayout feedbackContainer = ViewBindings.findChildViewById(rootView, id);
      if (feedbackContainer == null) {
        break missingId;
      }

      id = R.id.feedback_iv;
      ImageView feedbackIv = ViewBindings.findChildViewById(rootView, id);
      if (feedbackIv == null) {
        break missingId;
      }

      id = R.id.feedback_tv;
      TextView feedbackTv = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTv == null) {
        break missingId;
      }

      id = R.id.help_container;
      LinearLayout helpContainer = ViewBindings.findChildViewById(rootView, id);
      if (helpContainer == null) {
        break missingId;
      }

      id = R.id.help_iv;
      ImageView helpIv = ViewBindings.findChildViewById(rootView, id);
      if (helpIv == null) {
        break missingId;
      }

      id = R.id.help_tv;
      TextView helpTv = ViewBindings.findChildViewById(rootView, id);
      if (helpTv == null) {
        break missingId;
      }

      id = R.id.hide_complete_Iv;
      ImageView hideCompleteIv = ViewBindings.findChildViewById(rootView, id);
      if (hideCompleteIv == null) {
        break missingId;
      }

      id = R.id.hide_complete_switch;
      SwitchCompat hideCompleteSwitch = ViewBindings.findChildViewById(rootView, id);
      if (hideCompleteSwitch == null) {
        break missingId;
      }

      id = R.id.other_setting_container;
      LinearLayout otherSettingContainer = ViewBindings.findChildViewById(rootView, id);
      if (otherSettingContainer == null) {
        break missingId;
      }

      id = R.id.policy_container;
      LinearLayout policyContainer = ViewBindings.findChildViewById(rootView, id);
      if (policyContainer == null) {
        break missingId;
      }

      id = R.id.policy_iv;
      ImageView policyIv = ViewBindings.findChildViewById(rootView, id);
      if (policyIv == null) {
        break missingId;
      }

      id = R.id.private_policy_tv;
      TextView privatePolicyTv = ViewBindings.findChildViewById(rootView, id);
      if (privatePolicyTv == null) {
        break missingId;
      }

      id = R.id.remove_ad_container;
      LinearLayout removeAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (removeAdContainer == null) {
        break missingId;
      }

      id = R.id.remove_ad_Iv;
      ImageView removeAdIv = ViewBindings.findChildViewById(rootView, id);
      if (removeAdIv == null) {
        break missingId;
      }

      id = R.id.remove_ad_tv;
      TextView removeAdTv = ViewBindings.findChildViewById(rootView, id);
      if (removeAdTv == null) {
        break missingId;
      }

      id = R.id.settings_appbar;
      AppBarLayout settingsAppbar = ViewBindings.findChildViewById(rootView, id);
      if (settingsAppbar == null) {
        break missingId;
      }

      id = R.id.tos_container;
      LinearLayout tosContainer = ViewBindings.findChildViewById(rootView, id);
      if (tosContainer == null) {
        break missingId;
      }

      id = R.id.tos_iv;
      ImageView tosIv = ViewBindings.findChildViewById(rootView, id);
      if (tosIv == null) {
        break missingId;
      }

      id = R.id.tos_policy_tv;
      TextView tosPolicyTv = ViewBindings.findChildViewById(rootView, id);
      if (tosPolicyTv == null) {
        break missingId;
      }

      id = R.id.version_detail_tv;
      TextView versionDetailTv = ViewBindings.findChildViewById(rootView, id);
      if (versionDetailTv == null) {
        break missingId;
      }

      // Reached only when all 26 lookups returned non-null; the cast here throws
      // ClassCastException if the root is any other layout class.
      return new FragmentSettingBinding((ConstraintLayout) rootView, commonSettingContainer,
          dailyToolbar, dialogSettingAutoNext, dialogSettingHintPatternContainer,
          dialogSettingSound, dialogSettingVibration, feedbackContainer, feedbackIv, feedbackTv,
          helpContainer, helpIv, helpTv, hideCompleteIv, hideCompleteSwitch, otherSettingContainer,
          policyContainer, policyIv, privatePolicyTv, removeAdContainer, removeAdIv, removeAdTv,
          settingsAppbar, tosContainer, tosIv, tosPolicyTv, versionDetailTv);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the message
    // ends in id/version_detail_tv when only the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is signalled with a NullPointerException and a message rather than its own
    // exception type, so a caller can tell this case apart only by the message text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
