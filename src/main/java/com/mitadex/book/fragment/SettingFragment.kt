/*
 * Shows a settings screen whose switches and hint-pattern tiles mirror values held by the settings
 * repository behind SettingDialogViewModel. After the view exists, onViewCreated wires listeners
 * and builds one tile per HintPattern, then subscribes to LiveData so every stored value is pushed
 * back into the widgets. User taps go only to view-model update calls, and the UI then changes
 * through the observers. Link rows open their pages or the user guide after a short delay. Six
 * quick taps on the version label open a debug dialog.
 */
package com.mitadex.book.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.viewModels
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.databinding.FragmentSettingBinding
import com.mitadex.book.utils.ActivityNavigator
import app.util2.AppUtils.Helpers as AppInfoHelper
import com.mitadex.book.view.HintPatternView
import com.mitadex.book.viewmodel.SettingDialogViewModel
import app.ui.DebugDialogFragment
import app.ui.SettingFragmentBase
import app.util2.viewBinding
import dagger.hilt.android.AndroidEntryPoint
import com.mitadex.book.activity.PageDetailHost
import app.model.HintPattern

/**
 * Hilt injection lets the by viewModels() delegate below build a SettingDialogViewModel with its
 * dependencies.
 */
@AndroidEntryPoint
class SettingFragment : SettingFragmentBase() {

    /**
     * Binds to the view returned by onCreateView, so it may be read only between onViewCreated and
     * the view's destruction.
     */
    private val binding by viewBinding(FragmentSettingBinding::bind)

    private val viewModel: SettingDialogViewModel by viewModels()

    /**
     * Start time of the current tap run on the version label, set only on the first tap of each
     * run.
     */
    private var firstClickTime: Long = 0L
    /**
     * Taps counted in the current run on the version label, from 0 to 6, reset to 0 on the sixth.
     */
    private var clickCount = 0

    /**
     * Shared by every hint tile; it reads the pattern off the tapped view at click time, so views
     * without a pattern are ignored.
     */
    private var hintPatternClickListener = View.OnClickListener { view ->
        if (view !is HintPatternView) {
            return@OnClickListener
        }
        view.hintPattern?.let {
            viewModel.updateHintPatternSetting(it.key)
        }
    }

    private fun observeSettings() {
        // Observers use viewLifecycleOwner, so they stop with the view and do not touch a
        // destroyed binding.
        viewModel.settingsRepository.showAdsLiveData.observe(viewLifecycleOwner) {
            applySoundState(it)
        }
        viewModel.settingsRepository.showRateLiveData.observe(viewLifecycleOwner) {
            applyAutoNextSwitch(it)
        }
        viewModel.settingsRepository.showBannerLiveData.observe(viewLifecycleOwner) {
            applyVibrationSwitch(it)
        }
        viewModel.settingsRepository.isUnlockedLiveData.observe(viewLifecycleOwner) {
            applyHideDoneSwitch(it)
        }
        viewModel.settingsRepository.themeLiveData.observe(viewLifecycleOwner) {
            applyHintPatternSelection(it)
        }
        viewModel.getPremiumSettingLiveData().observe(viewLifecycleOwner) {
            applyPremiumState(it)
        }
    }

    private fun applySoundState(isSound: Boolean) {
        binding.dialogSettingSound.isChecked = isSound
    }

    private fun applyAutoNextSwitch(isAutoNext: Boolean) {
        binding.dialogSettingAutoNext.isChecked = isAutoNext
    }

    private fun applyVibrationSwitch(isVibration: Boolean) {
        binding.dialogSettingVibration.isChecked = isVibration
    }

    private fun applyHideDoneSwitch(isChecked: Boolean) {
        // The icon beside the switch is enabled only while the switch is on.
        binding.hideCompleteSwitch.isChecked = isChecked
        binding.hideCompleteIv.isEnabled = isChecked
    }

    private fun applyHintPatternSelection(hintKey: String?) {
        // A null key leaves the current tile selection unchanged.
        if (hintKey == null) return

        // Each tile's selected state is set from key equality, so at most one tile whose key
        // matches stays selected. Only tiles already added by addHintPatternViews are affected.
        for (i in 0 until binding.dialogSettingHintPatternContainer.childCount) {
            val view = binding.dialogSettingHintPatternContainer.getChildAt(i)

            if (view is HintPatternView) {
                view.hintPattern?.let { pattern ->
                    view.isSelected = hintKey == pattern.key
                }
            }
        }
    }

    private fun applyPremiumState(isPremium: Boolean) {
        if (isPremium) {
            binding.removeAdIv.setImageResource(R.drawable.ic_setting_premium)
            binding.removeAdTv.setText(R.string.premium_user)
        } else {
            binding.removeAdIv.setImageResource(R.drawable.ic_setting_remove_ad)
            binding.removeAdTv.setText(R.string.rm_ads)
        }
    }

    private fun addHintPatternViews() {
        // Each view is inflated against the container for its layout params but not attached, then
        // added by hand. Its pattern is assigned after it is added.
        HintPattern.all().forEach { hintPattern ->
            val hintPatternView = LayoutInflater.from(context)
                .inflate(
                    R.layout.item_hint_pattern,
                    binding.dialogSettingHintPatternContainer,
                    false
                ) as HintPatternView

            binding.dialogSettingHintPatternContainer.addView(hintPatternView)
            hintPatternView.hintPattern = hintPattern

            hintPatternView.setOnClickListener(hintPatternClickListener)
        }
    }

    /**
     * SwitchCompat toggles itself before click listeners run, so isChecked is already the new
     * value. The matching observer then writes the same value back.
     */
    private var switchClickListener = View.OnClickListener { view ->
        if (view !is SwitchCompat) {
            return@OnClickListener
        }
        when (view.id) {
            R.id.dialog_setting_sound -> {
                viewModel.updateSoundSetting(view.isChecked)
            }

            R.id.dialog_setting_vibration -> {
                viewModel.updateVibrateSetting(view.isChecked)
            }

            R.id.dialog_setting_auto_next -> {
                viewModel.updateAutoSwitchSetting(view.isChecked)
            }

            R.id.hide_complete_switch -> {
                viewModel.updateHideDoneSetting(view.isChecked)
            }
        }
    }

    private fun setupListeners() {
        binding.dialogSettingSound.setOnClickListener(switchClickListener)
        binding.dialogSettingVibration.setOnClickListener(switchClickListener)
        binding.dialogSettingAutoNext.setOnClickListener(switchClickListener)
        binding.hideCompleteSwitch.setOnClickListener(switchClickListener)
        // Tapping the icon clicks the switch, so it follows the same switchClickListener path.
        binding.hideCompleteIv.setOnClickListener { binding.hideCompleteSwitch.performClick() }

        addHintPatternViews()

        AppInfoHelper.let {
            val version = it.getVersionName(context)
            val code = it.getVersionCode(context)
            // The label reads "v", the version name, and then the version code in parentheses.
            binding.versionDetailTv.text = "v$version($code)"
        }
        binding.policyContainer.setOnClickListener { onPrivacyClick(it) }
        binding.helpContainer.setOnClickListener { onGuideClick(it) }
        binding.feedbackContainer.setOnClickListener { onCommunityClick(it) }
        binding.tosContainer.setOnClickListener { onTermsClick(it) }
        // Upgrade opens at once, while the other rows wait 500 ms.
        binding.removeAdContainer.setOnClickListener { onUpgradeClick(it) }

        // Six taps on the version text within three seconds open the debug dialog
        binding.versionDetailTv.setOnClickListener {
            // Example: taps at 0 s and 2.5 s out of six open the dialog. If the sixth tap comes at
            // 3.2 s, the counter still resets and nothing opens.
            if (clickCount == 0) {
                firstClickTime = System.currentTimeMillis()
            }
            if (clickCount < 6) {
                clickCount++
                if (clickCount == 6) {
                    clickCount = 0
                    // 计算总耗时
                    val totalTime = System.currentTimeMillis() - firstClickTime
                    if (totalTime < 3_000) {
                        showDebugDialog()
                    }
                }
            }
        }
    }

    private fun onPrivacyClick(view: View) {
        // The 500 ms delay is posted on the tapped view. The action re-checks activity because the
        // fragment may have detached while waiting.
        view.postDelayed({
            openPrivacyPage()
        }, 500L)
    }

    private fun openPrivacyPage() {
        // Does nothing if the fragment is no longer attached.
        activity?.let { ActivityNavigator.openPrivacy(it) }
    }

    /**
     * Works only when the host activity is a PageDetailHost. Otherwise the tap is ignored.
     */
    fun onUpgradeClick(view: View) {
        (activity as? PageDetailHost)?.openUpgradePage()
    }

    private fun onTermsClick(view: View) {
        view.postDelayed({
            openTermsPage()
        }, 500L)
    }

    private fun openTermsPage() {
        activity?.let { ActivityNavigator.openTerms(it) }
    }

    private fun onGuideClick(view: View) {
        view.postDelayed({
            showUserGuideIfAttached()
        }, 500L)
    }

    private fun showUserGuideIfAttached() {
        // Guards against detachment during the 500 ms delay before showUserGuide runs.
        if (activity != null) {
            showUserGuide()
        }
    }

    private fun onCommunityClick(view: View) {
        view.postDelayed({
            openCommunityPage()
        }, 500L)
    }

    private fun openCommunityPage() {
        activity?.let { ActivityNavigator.openCommunity(it) }
    }

    /**
     * Adds the host's top and bottom insets to the padding the layout already has, so content
     * clears the system bars. With other hosts the padding stays as it is.
     */
    private fun applyWindowInsets() {
        (activity as? PageDetailHost)?.let { host ->
            val insets = host.getInsetRect()
            val root = binding.root
            root.setPadding(
                root.paddingLeft,
                root.paddingTop + insets.top,
                root.paddingRight,
                root.paddingBottom + insets.bottom
            )
        }
    }

    private fun showUserGuide() {
        try {
            activity?.supportFragmentManager?.let { fragmentManager ->
                if (fragmentManager.findFragmentById(R.id.fragment_container) is UserGuideFragment) {
                    return
                }
                // Replaces the activity's container and adds to the back stack, so Back returns to
                // the prior screen.
                fragmentManager.beginTransaction()
                    .replace(
                        R.id.fragment_container,
                        UserGuideFragment()
                    )
                    .addToBackStack(null)
                    .commit()
            }
        } catch (ex: Exception) {
            // commit throws IllegalStateException once the activity state is saved. The failure is
            // logged instead of crashing.
            ex.printStackTrace()

            Log.w(
                TAG,
                "go to user guide failed",
                ex
            )
        }
    }

    private fun showDebugDialog() {
        // Uses the child fragment manager, so the dialog belongs to this fragment's lifecycle.
        val dialog = DebugDialogFragment()
        dialog.show(childFragmentManager, "DebugDialogFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only inflates here, because the binding delegate binds to this view later.
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tiles are added before observers start, so the theme value has children to mark when it
        // arrives.
        setupListeners()
        observeSettings()
        // Runs once per view creation, adding insets to the padding of the freshly inflated
        // layout.
        applyWindowInsets()
    }

    companion object {

        /**
         * Log tag used by showUserGuide.
         */
        private const val TAG = "SettingFragment"

    }

}
