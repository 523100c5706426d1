package app.ui;

public interface BaseFragmentInjector {

    /**
     * Called by Hilt_BaseFragment with itself cast to com.mitadex.book.fragment.BaseFragment.
     */
    public abstract void injectBaseFragment(com.mitadex.book.fragment.BaseFragment colorFragment);
}
