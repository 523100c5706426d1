/*
 * Walks the user through a three-page guide, where each page pairs a description string with an
 * animated GIF from the app's assets. pageIndex selects the entry in the two parallel arrays. The
 * next button advances it and showCurrentGuide redraws both views. The close button, or a tap past
 * the last page, pops back through the host activity. The binding reads views from the inflated
 * layout, so it is only used from onViewCreated onward.
 */
package com.mitadex.book.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.util2.viewBinding

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.mitadex.art.puzzle.color.by.number.R
import com.mitadex.book.databinding.FragmentUserGuideBinding

class UserGuideFragment : BaseFragment() {

    private val binding by viewBinding(FragmentUserGuideBinding::bind)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_user_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners(view)
    }

    private fun onBackClicked(view: View) {
        finishGuide()
    }

    private fun onNextClicked(view: View) {
        // Taps move from page 0 to 1 to 2, and the button is relabelled once page 2 shows; a tap
        // on page 2 ends the guide, so pageIndex never exceeds 2.
        when (pageIndex) {
            2 -> finishGuide()
            else -> {
                showPage(++pageIndex)
                if (pageIndex >= 2) {
                    binding.nextButton.setText(R.string.start)
                }
            }
        }
    }

    private fun showCurrentGuide() {
        binding.guideDescTv.setText(getString(guideDescriptionIds[pageIndex]))
        // Both caches are skipped, so each page decodes its GIF afresh from the asset path.
        Glide.with(this)
            .load("file:///android_asset/guide/" + guideAssetNames[pageIndex])
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
            .into(binding.guideVideo)
    }

    private fun showPage(index: Int) {
        pageIndex = index
        showCurrentGuide()
    }

    private fun finishGuide() {
        activity?.onBackPressed()
    }

    private fun setupListeners(view: View) {
        binding.closeButton.setOnClickListener { onBackClicked(it) }
        binding.nextButton.setOnClickListener { onNextClicked(it) }
        showCurrentGuide()
        dismissOverlay()
    }

    private var pageIndex = 0

    /**
     * Indexed by pageIndex in step with guideAssetNames, so both arrays must keep the same length
     * and order.
     */
    private val guideDescriptionIds = intArrayOf(
        R.string.guide_desc_zoom, R.string.guide_desc_fill_color,
        R.string.guide_desc_use_hint_tool)

    private val guideAssetNames = arrayOf("guide_1.gif", "guide_2.gif", "guide_3.gif")

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
    }

    /** The guide GIFs are decoded with the memory cache skipped; drop what Glide still holds. */
    private fun releaseResources() {
        context?.let { Glide.get(it).clearMemory() }
    }

    companion object
}
