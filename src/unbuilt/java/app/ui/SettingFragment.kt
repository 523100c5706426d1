/*
 * Settings screen that inflates its layout, wires click handlers for switches and links, shows the
 * app version, and keeps controls in sync with LiveData from the view model's settings and billing
 * repositories. The sound, vibration, auto-next and hide-complete views share one click listener,
 * and both hint pattern views open the same selection dialog. Haptic changes are routed through
 * EventRouter with type 3, which lands in its default branch. All observers are tied to
 * viewLifecycleOwner, so they stop when the view is destroyed.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.util2.AppUtils
import com.google.android.gms.internal.play_billing.b4_2
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.databinding.FragmentSettingBinding
import com.mitadex.book.viewmodel.SettingDialogViewModel

class SettingFragment : SettingFragmentBase() {

    /**
     * Taps in the current quick run; reset when the gap exceeds 300 ms or after reaching 5.
     */
    private var clickCount = 0

    /**
     * Time of the last counted tap in milliseconds; 0 before any tap and after a reset.
     */
    private var lastClickTime = 0L

    val binding: FragmentSettingBinding by b4_2.b(this, FragmentSettingBinding::bind)

    val viewModel: SettingDialogViewModel by viewModels()

    /**
     * One instance is shared by all five switch and icon views set up in onViewCreated.
     */
    private val clickListener = SettingsSwitchClickListener(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves attaching the view to the container to the fragment framework.
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            // CLICK LISTENERS
            dialogSettingSound.setOnClickListener(clickListener)
            dialogSettingVibration.setOnClickListener(clickListener)
            dialogSettingAutoNext.setOnClickListener(clickListener)
            hideCompleteSwitch.setOnClickListener(clickListener)
            hideCompleteIv.setOnClickListener(clickListener)

            hintPattern.setOnClickListener { _ -> openSelectHintPatternDialog() }
            hintPatternMoreIv.setOnClickListener { _ -> openSelectHintPatternDialog() }

            // VERSION
            val versionName = AppUtils.Helpers.getVersionName(context)
            val versionCode = AppUtils.Helpers.getVersionCode(context)
            // For version name 1.2 and code 12 the label reads "v1.2(12)".
            versionDetailTv.text = "v$versionName($versionCode)"

            policyContainer.setOnClickListener { _ -> openPolicy() }
            helpContainer.setOnClickListener { _ -> openHelp() }
            feedbackContainer.setOnClickListener { _ -> openFeedback() }
            tosContainer.setOnClickListener { _ -> openTos() }
            removeAdContainer.setOnClickListener { _ -> goShopActivity() }
            versionDetailTv.setOnClickListener { onVersionClick() }
        }
        // LiveData hands each observer the current value, if one is set, once the view is started,
        // then every later change.
        viewModel.settingsRepository.run {
            isAutoPaintingFill.observe(viewLifecycleOwner, ::updateAutoPaintingFill)
            selectHintPattern.observe(viewLifecycleOwner, ::updateHintPattern)
            isSoundEnable.observe(viewLifecycleOwner, ::updateSound)
            // Type 3 has no branch of its own, so EventRouter's else case casts the receiver to
            // SettingFragment and sets the vibration switch from the Boolean.
            isHapticEnable.observe(viewLifecycleOwner, EventRouter(this@SettingFragment, 3))
            isCompletedAutoHidden.observe(viewLifecycleOwner, ::updateHiddenComplete)
        }
        viewModel.billingRepository.isPurchased.observe(viewLifecycleOwner, ::updatePurchasedState)
        setupWindowInsetsListener(binding.root)
    }

    // Counts quick successive taps on the version label
    fun onVersionClick() {
        // After the fifth tap, the next tap only resets state and is not counted, so a new run
        // starts with the tap after it.
        if (clickCount == 5) {
            clickCount = 0
            lastClickTime = 0L
            return
        }
        val time = System.currentTimeMillis()
        // Taps at 1000, 1200 and 1600 ms: the third is 400 ms after the second, so the count drops
        // to 0 and then becomes 1.
        if ((time - lastClickTime) > 300) {
            clickCount = 0
        }
        clickCount++
        lastClickTime = time
    }

}
