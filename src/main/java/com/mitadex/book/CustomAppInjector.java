/*
 * Declares the one call that Hilt_CustomApp.onCreate uses to inject CustomApp.
 */
package com.mitadex.book;

public interface CustomAppInjector {
  void injectCustomApp(CustomApp customApp);
}
