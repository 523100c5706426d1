/*
 * Single-method contract for injecting dependencies into a SettingFragment.
 */
package app.ui;

public interface SettingFragmentInjector {
  void injectSettingFragment(com.mitadex.book.fragment.SettingFragment settingFragment);
}
