package app.ui;

public interface ColoringFragmentInjector {

    /**
     * ColoringFragmentBase casts its component to this type inside injectMembers.
     */
    public abstract void injectColoringFragment(ColoringFragment fragment);
}
