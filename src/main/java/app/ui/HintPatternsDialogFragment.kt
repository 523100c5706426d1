/*
 * Shows the hint patterns as a four-column grid in a bottom-sheet dialog and marks the one
 * matching the theme value from settingsRepository. binding and adapter exist from onCreateView
 * and onViewCreated until onDestroyView clears them. themeLiveData fills and updates the adapter,
 * and tapping a pattern launches HintPatternSaveCoroutine with that pattern.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.model.HintPattern
import app.book.list.HintPatternAdapter
import app.repository.AppSettingsRepository
import app.ui.helpers.SpacingItemDecoration
import app.util2.RemoteLogger
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.databinding.DialogHintPatternsBinding
import com.mitadex.book.fragment.EdgeToEdgeBottomSheetDialog as BaseDialog
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class HintPatternsDialogFragment : HintPatternDialogBase() {

    /**
     * Nulled in onDestroyView so the fragment does not keep the destroyed view; the safe calls on
     * it then do nothing.
     */
    private var binding: DialogHintPatternsBinding? = null

    var adapter: HintPatternAdapter? = null

    @ApplicationContext
    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var remoteLogUtils: RemoteLogger

    @Inject
    lateinit var settingsRepository: AppSettingsRepository

    override fun getTheme(): Int {
        return R.style.OperationDialogStyle
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.dialog_hint_patterns, container, false)
        binding = DialogHintPatternsBinding.bind(root)
        return binding?.root
    }

    override fun onDestroyView() {
        // Detaches the adapter from the RecyclerView before the references to both are dropped.
        binding?.hintPatternRv?.adapter = null
        binding = null
        adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = HintPatternAdapter { pattern ->
            lifecycleScope.launch { HintPatternSaveCoroutine(this@HintPatternsDialogFragment, pattern).run() }
        }
        binding?.hintPatternRv?.apply {
            layoutManager = GridLayoutManager(context, 4)
            setHasFixedSize(true)
            addItemDecoration(SpacingItemDecoration(spacingDp = 24))
            adapter = this@HintPatternsDialogFragment.adapter
        }

        // Observing with viewLifecycleOwner ends delivery when the view is destroyed, the same
        // point at which adapter is nulled.
        settingsRepository.themeLiveData.observe(viewLifecycleOwner) { theme ->
            val adapter = adapter ?: return@observe
            // The first value fills the list with the selected pattern moved to the front; later
            // values only move the selection.
            if (adapter.items.isEmpty()) {
                val list = HintPattern.all().toMutableList()
                val index = list.indexOfFirst { it.key == theme }
                // With theme matching the pattern at index 3, [A, B, C, D] becomes [D, B, C, A];
                // an index of 0, or -1 when nothing matches, leaves the order as it is.
                if (index > 0) java.util.Collections.swap(list, index, 0)
                adapter.items = list
                adapter.notifyDataSetChanged()
            }
            adapter.setSelectedHintPattern(theme)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // theme here is the value of getTheme, so the dialog uses OperationDialogStyle.
        return HintPatternsDialog(requireContext(), theme)
    }

    class HintPatternsDialog(context: Context, theme: Int) : BaseDialog(context, theme) {

    }
}
