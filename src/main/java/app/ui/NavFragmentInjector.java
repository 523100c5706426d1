/*
 * Single-method contract for injecting dependencies into a NavFragment.
 */
package app.ui;

public interface NavFragmentInjector {
  void injectNavFragment(NavFragment navFragment);
}
