/*
 * Steps the user through three guide pages, each a description string and an animated asset image.
 * The same guideIndex reads from both arrays, so the arrays must stay the same length and in the
 * same order.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.internal.play_billing.b4_2
import com.mitadex.art.puzzle.color.by.number.R

class UserGuideFragment : BaseColoringFragment() {

    private val binding by b4_2.b(this, FragmentUserGuideBinding::bind)
    /**
     * The index runs 0 to 2, and the next button moves it forward by one step.
     */
    private var guideIndex = 0
    private val guideDescRes = intArrayOf(
        R.string.guide_desc_zoom,
        R.string.guide_desc_fill_color,
        R.string.guide_desc_use_hint_tool,
    )
    private val guideImages = arrayOf("guide_1.gif", "guide_2.gif", "guide_3.gif")

    /**
     * Loads both the text and the image for the current index. The image comes from the app's
     * assets folder and is loaded with Glide.
     */
    private fun showGuide() {
        binding.guideDescTv.text = getString(guideDescRes[guideIndex])
        Glide.with(this)
            .load("file:///android_asset/guide/${guideImages[guideIndex]}")
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.a).o())
            .into(binding.guideVideo)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.closeIb.setOnClickListener {
            dismissFragment()
        }
        binding.nextBtn.setOnClickListener {
            // The bound 2 is the last valid index of the three-item arrays; pressing next on the
            // last page closes the guide instead.
            if (guideIndex < 2) {
                guideIndex++
                showGuide()
            } else {
                dismissFragment()
            }
        }
        // Shows the first page as soon as the view exists.
        showGuide()
    }
}
