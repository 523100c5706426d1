/*
 * Declares the injection method ColoringFragmentBase calls with itself cast to
 * ColoringEglFillerFragment.
 */
package app.ui;

import com.mitadex.book.fragment.ColoringEglFillerFragment;

public interface ColoringFragmentInjector {

    public abstract void injectColoringFragment(ColoringEglFillerFragment fragment);
}
