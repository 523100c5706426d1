/*
 * Declares the injection method LibraryFragmentBase calls with itself cast to LibraryFragment.
 */
package app.ui;

public interface LibraryFragmentInjector {

    public abstract void injectLibraryFragment(com.mitadex.book.fragment.LibraryFragment fragment);
}
