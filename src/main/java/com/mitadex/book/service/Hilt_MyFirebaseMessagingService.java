/*
 * Gives a Firebase messaging service lazy access to its dependency component and injects its
 * fields once in onCreate, before the parent's onCreate runs. generatedComponent creates the
 * ServiceComponentManager on first use and reuses it after that.
 */
package com.mitadex.book.service;

import dagger.hilt.internal.GeneratedComponentManager;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import app.service.ServiceInjector;

public abstract class Hilt_MyFirebaseMessagingService extends FirebaseMessagingService implements GeneratedComponentManager<Object> {
  /**
   * volatile, so the double-checked creation in generatedComponent hands other threads a fully
   * built manager.
   */
  public volatile ServiceComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  /**
   * Returns the component managing the dependencies for the Service created by this class.
   */
  @Override
  public final Object generatedComponent() {
    // The outer check skips the lock once the manager exists. The inner check under the lock stops
    // two racing threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ServiceComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public final void onCreate() {
    // The flag keeps a repeated onCreate from injecting twice. The cast of this needs the concrete
    // subclass to be MyFirebaseMessagingService.
    if (!injected) {
      injected = true;
      ((ServiceInjector)generatedComponent()).injectMyFirebaseMessagingService((MyFirebaseMessagingService)this);
    }
    super.onCreate();
  }
}
