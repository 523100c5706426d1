package app.ui;

public interface BaseFragmentInjector {

    /**
     * Called by BaseFragment with itself cast to BaseColoringFragment.
     */
    public abstract void injectBaseFragment(BaseColoringFragment colorFragment);
}
