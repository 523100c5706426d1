/*
 * Provides Hilt injection for a bottom-sheet dialog fragment by holding one lazily created
 * FragmentComponentManager and a context wrapper built from the first attached context. getContext
 * and the layout inflater return that wrapper, and the view-model factory comes from Hilt. On
 * first attach the component, cast to SearchDialogInjector, injects the subclass; the injected
 * flag keeps that to one call.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Hilt wiring for SearchDialogFragment as a bottom sheet. onAttach casts this to SearchDialogFragment, so it must
 * be the subclass.
 */
public abstract class SearchDialogBase extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements GeneratedComponentManager<Object> {
  public ContextWrapper componentContext;
  public boolean contextFixed;

  /**
   * Volatile makes the double-checked creation in generatedComponent publish the manager correctly
   * across threads.
   */
  public volatile FragmentComponentManager componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  /** @return The component managed by this. */
  @Override
  public final Object generatedComponent() {
    // Double-checked: no lock once created, and the locked recheck prevents a duplicate manager
    // when callers race.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public final Context getContext() {
    // Detached fragments report no context unless the getContext fix is disabled.
    if (super.getContext() == null && !contextFixed) {
      return null;
    }
    initContextWrapper();
    // After the first build the same wrapper is returned on every call, even once the fragment
    // detaches if the fix is disabled.
    return componentContext;
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning with the wrapped context lets inflated views be injected from this fragment's
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public final void initContextWrapper() {
    // Runs once; contextFixed is taken from the first attached context and never re-read.
    if (componentContext == null) {
      componentContext =
          FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextFixed = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    // Guards against a second injection when both onAttach overloads fire for one attach or the
    // fragment reattaches.
    if (!injected) {
      injected = true;
      ((SearchDialogInjector) generatedComponent()).injectSearchDialog(((SearchDialogFragment) this));
    }
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    // Throws with the message below if a wrapper exists for a different activity than the one now
    // attaching.
    Preconditions.checkState(
        componentContext == null
            || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    if (!injected) {
      injected = true;
      ((SearchDialogInjector) generatedComponent()).injectSearchDialog(((SearchDialogFragment) this));
    }
  }
}
