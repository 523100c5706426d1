/*
 * Declares the injection method MyWorksFragmentBase invokes with itself cast to MyWorksFragment.
 */
package app.ui;

public interface MyWorksFragmentInjector {

    public abstract void injectMyWorksFragment(com.mitadex.book.fragment.MyWorksFragment fragment);
}
