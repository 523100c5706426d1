/*
 * Settings dialog that sets up a horizontal hint-pattern list and three switches with listener
 * objects, and observes four settings LiveData streams from the view model's repository. The
 * binding and adapter exist only between onCreateView and onDestroyView, so onViewCreated needs
 * onCreateView to have run first. show checks the manager's saved state and logs failures instead
 * of throwing.
 */
package app.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.book.list.HintPatternAdapter
import app.callbacks.HintPatternSelectListener
import app.databinding.SettingDialogBinding
import app.logging.Logger
import app.repository.AppSettingsRepository
import app.ui.helpers.SpacingItemDecoration
import com.mitadex.art.puzzle.color.by.number.R
import app.ui.MyWorksFragmentObserver
import com.mitadex.book.viewmodel.SettingDialogViewModel
import javax.inject.Inject

class SettingDialog : SettingDialogBase() {
  val viewModel by viewModels<SettingDialogViewModel>()
  /**
   * Non-null only while the view exists; onDestroyView clears it so the dialog keeps no reference
   * to a destroyed view.
   */
  private var binding: SettingDialogBinding? = null

  @Inject
  lateinit var settingsRepository: AppSettingsRepository

  override fun getTheme(): Int {
    return R.style.OperationDialogStyle
  }

  private var hintPatternAdapter: HintPatternAdapter? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val root = inflater.inflate(R.layout.dialog_setting, container, false)
    binding = SettingDialogBinding.bind(root)
    return root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Detaching the adapter before dropping the binding releases the list's hold on the adapter
    // made for this view.
    binding?.dialogSettingHintPatternRv?.adapter = null
    binding = null
    hintPatternAdapter = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    hintPatternAdapter = HintPatternAdapter(HintPatternSelectListener(this, 1))
    // onCreateView sets the binding before this runs; a null here throws.
    val dialogBinding = binding!!
    with(dialogBinding) {
      with(dialogSettingHintPatternRv) {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        addItemDecoration(SpacingItemDecoration(8))
        adapter = hintPatternAdapter
      }
      dialogSettingAutoNext.setOnCheckedChangeListener(AutoNextSwitchListener(this@SettingDialog))
      dialogSettingSound.setOnCheckedChangeListener(SoundSwitchListener(this@SettingDialog))
      dialogSettingVibration.setOnCheckedChangeListener(VibrationSwitchListener(this@SettingDialog))
    }
    val repo = viewModel.settingsRepository
    // The observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
    // are added again for each new view.
    repo.themeLiveData.observe(viewLifecycleOwner, Observer(PageListHandler(this, 1)))
    repo.showBannerLiveData.observe(viewLifecycleOwner, Observer(ViewStateCallback(this, 2)))
    repo.showAdsLiveData.observe(viewLifecycleOwner, Observer(AlbumsList(this, 1)))
    repo.showRateLiveData.observe(viewLifecycleOwner, Observer(MyWorksFragmentObserver(this, 1)))
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return BaseDialog(requireContext(), theme)
  }

  /**
   * The passed tag is ignored and "dialog_setting" is used instead; if the state is already saved,
   * the call returns without showing anything.
   */
  override fun show(manager: FragmentManager, tag: String?) {
    try {
      if (manager.isStateSaved) return
      super.show(manager, "dialog_setting")
    } catch (e: Exception) {
      Logger.error("SettingDialog", "open setting dialog failed", e)
    }
  }
}
