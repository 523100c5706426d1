/*
 * Declares the single injection entry point AlbumsFragmentBase casts its component to.
 */
package app.ui;

public interface AlbumsFragmentInjector {

    public abstract void injectAlbumsFragment(com.mitadex.book.fragment.AlbumsFragment fragment);
}
