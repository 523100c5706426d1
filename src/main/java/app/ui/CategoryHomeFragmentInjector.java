/*
 * Declares the one injection method CategoryHomeFragmentBase invokes on its generated component.
 */
package app.ui;

public interface CategoryHomeFragmentInjector {

    public abstract void injectCategoryHomeFragment(com.mitadex.book.fragment.CategoryHomeFragment fragment);
}
