/*
 * Single-method contract for injecting dependencies into a DailyFragment.
 */
package app.ui;

public interface DailyFragmentInjector {
  void injectDailyFragment(com.mitadex.book.fragment.DailyFragment dailyFragment);
}
