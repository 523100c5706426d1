/*
 * One call that injects the members of the given MainActivity.
 */
package com.mitadex.book.activity;

public interface MainActivityInjector {
  void injectMainActivity(MainActivity mainActivity);
}
