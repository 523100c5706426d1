/*
 * Base application class that owns the root component: componentManager builds it from
 * DaggerCustomApp_HiltComponents_SingletonC, with this application as context, when it is first
 * asked for, and onCreate uses it to inject CustomApp before calling super.onCreate. The cast to
 * CustomApp means the running application must be that subclass.
 */
package com.mitadex.book;

import androidx.multidex.MultiDexApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

public abstract class Hilt_CustomApp extends MultiDexApplication implements GeneratedComponentManagerHolder {
  /**
   * The supplier runs when the manager first needs the component; ApplicationContextModule
   * receives this application so bindings can use its context.
   */
  public final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerCustomApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_CustomApp.this)).build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager.generatedComponent();
  }

  public boolean injected = false;

  @Override
  public void onCreate() {
    // Members are injected only once, before the rest of the application starts.
    if (!injected) {
      injected = true;
      ((CustomAppInjector) componentManager.generatedComponent()).injectCustomApp((CustomApp) this);
    }
    // Injection happens before super.onCreate, so a subclass that calls super.onCreate first finds
    // its fields already set when its own code continues.
    super.onCreate();
  }
}
