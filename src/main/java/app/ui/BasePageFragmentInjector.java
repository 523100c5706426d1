/*
 * Declares the single injection method BasePageFragmentBase calls on its component.
 */
package app.ui;

public interface BasePageFragmentInjector {

    public abstract void injectBasePageFragment(com.mitadex.book.fragment.BasePageFragment basePageFragment);
}
