/*
 * Shows a settings sheet whose switches and hint-pattern choices send updates to
 * SettingDialogViewModel, while its displayed state comes back from LiveData on the view model's
 * settingsRepository. onViewCreated calls bindViews, which finds the three switches, gives them
 * one shared click listener and fills a container with one HintPatternView per HintPattern.all()
 * entry. observeSettings then subscribes with the view lifecycle, so the switches and the selected
 * pattern follow repository changes for as long as the view exists.
 */
package com.mitadex.book.fragment

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.view.HintPatternView
import com.mitadex.book.viewmodel.SettingDialogViewModel
import app.ui.SettingDialogBase
import dagger.hilt.android.AndroidEntryPoint
import app.model.HintPattern

@AndroidEntryPoint
class SettingDialog : SettingDialogBase() {

    private val viewModel: SettingDialogViewModel by viewModels()
    private var soundSwitch: SwitchCompat? = null
    private var vibrationSwitch: SwitchCompat? = null
    private var autoNextSwitch: SwitchCompat? = null
    private var hintPatternContainer: ViewGroup? = null
    /**
     * CompoundButton toggles itself before calling this listener, so isChecked is already the new
     * value. Views that are not a SwitchCompat, or that have an unmatched id, are ignored.
     */
    private val switchClickListener = View.OnClickListener { view ->
        if (view !is SwitchCompat) return@OnClickListener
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
        }
    }
    private var hintPatternClickListener = View.OnClickListener { view ->
        if (view !is HintPatternView) return@OnClickListener
        // A view with no hintPattern assigned sends nothing. Otherwise only the pattern's key
        // reaches the view model.
        view.hintPattern?.let {
            viewModel.updateHintPatternSetting(it.key)
        }
    }

    companion object {
        fun newInstance(): SettingDialog {
            return SettingDialog().apply {
                // The arguments are an empty Bundle, so no options are passed in.
                val args = Bundle()
                arguments = args
            }
        }
    }

    /**
     * Each call appends views without clearing the container, so a second call adds a second full
     * set. A null container adds nothing.
     */
    fun populateHintPatterns() {
        HintPattern.all().forEach { pattern ->
            hintPatternContainer?.let {
                val view = LayoutInflater.from(context).inflate(
                    R.layout.item_hint_pattern,
                    it,
                    false
                ) as HintPatternView
                it.addView(view)
                view.hintPattern = pattern
                view.setOnClickListener(hintPatternClickListener)
            }
        }
    }

    fun bindViews(view: View) {
        hintPatternContainer =
            view.findViewById(R.id.dialog_setting_hint_pattern_container)

        soundSwitch = view.findViewById(R.id.dialog_setting_sound)
        autoNextSwitch = view.findViewById(R.id.dialog_setting_auto_next)
        vibrationSwitch = view.findViewById(R.id.dialog_setting_vibration)
        soundSwitch?.setOnClickListener(switchClickListener)
        autoNextSwitch?.setOnClickListener(switchClickListener)
        vibrationSwitch?.setOnClickListener(switchClickListener)
        populateHintPatterns()
    }

    private fun observeSettings() {
        viewModel.settingsRepository.showAdsLiveData.observe(viewLifecycleOwner) {
            soundSwitch?.isChecked = it
        }
        viewModel.settingsRepository.showBannerLiveData.observe(viewLifecycleOwner) {
            vibrationSwitch?.isChecked = it
        }
        viewModel.settingsRepository.showRateLiveData.observe(viewLifecycleOwner) {
            autoNextSwitch?.isChecked = it
        }
        // Marks as selected only the children whose pattern key equals the emitted name. For
        // example, with keys a, b and c and the name b, only the second child is selected. A null
        // name leaves every child unchanged, and children without a pattern are skipped.
        viewModel.settingsRepository.themeLiveData.observe(viewLifecycleOwner) { patternName ->
            patternName?.let {
                hintPatternContainer?.apply {
                    for (i in 0 until childCount) {
                        val v = getChildAt(i)
                        if (v is HintPatternView) {
                            val previewHintPattern = v.hintPattern
                            previewHintPattern?.let {
                                if (patternName == it.key) {
                                    v.isSelected = true
                                } else {
                                    v.isSelected = false
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateDialog(dialogState: Bundle?): Dialog {
        return EdgeToEdgeBottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, dialogState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_setting, container, false)
    }

    override fun onViewCreated(view: View, dialogState: Bundle?) {
        super.onViewCreated(view, dialogState)
        // bindViews runs first so that the switch fields and pattern children that the observers
        // write into are in place by the time values arrive.
        bindViews(view)
        observeSettings()
    }

    /**
     * This style is also what onCreateDialog passes to EdgeToEdgeBottomSheetDialog through the
     * theme property.
     */
    override fun getTheme(): Int {
        return R.style.OperationDialogStyle
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Any exception from super.show is logged as a warning and swallowed, so callers get no
        // signal when the dialog fails to open.
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            Log.w("SettingDialog", "open setting dialog failed", e)
        }
    }

}
