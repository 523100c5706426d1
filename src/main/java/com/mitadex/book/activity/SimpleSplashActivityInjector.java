/*
 * One call that injects the members of the given SimpleSplashActivity.
 */
package com.mitadex.book.activity;

public interface SimpleSplashActivityInjector {
  void injectSimpleSplashActivity(SimpleSplashActivity simpleSplashActivity);
}
