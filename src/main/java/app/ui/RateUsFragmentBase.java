/*
 * Adds Hilt injection to a plain DialogFragment: a single FragmentComponentManager, created lazily
 * and shared across threads, provides the component, while the host context is wrapped once and
 * returned by getContext and used for layout inflation. The first onAttach casts the component to
 * RateUsFragmentInjector and calls injectRateUsFragment; the injected flag stops any repeat.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Hilt wiring for RateUsDialog on top of DialogFragment. onAttach casts this to
 * RateUsDialog, so it must be the subclass.
 */
public abstract class RateUsFragmentBase extends DialogFragment implements GeneratedComponentManager<Object> {
  public ContextWrapper componentContext;
  public boolean contextFixed;

  /**
   * Volatile is what makes the unlocked null check in generatedComponent safe to read.
   */
  public volatile FragmentComponentManager componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  /** @return The component managed by this. */
  @Override
  public final Object generatedComponent() {
    // Double-checked locking: the lock is taken only while the manager is still null, and the
    // inner check prevents a second creation.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  /**
   * Hands out the wrapper instead of the host context so callers of getContext reach this
   * fragment's component.
   */
  @Override
  public final Context getContext() {
    // Detached fragments report no context unless the getContext fix is disabled.
    if (super.getContext() == null && !contextFixed) {
      return null;
    }
    initContextWrapper();
    return componentContext;
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this clone see the wrapped context and can be injected from the
    // fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public final void initContextWrapper() {
    // Only the first call builds the wrapper and reads the getContext fix flag; both stay fixed
    // for the fragment's life.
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
    // The flag is never reset, so a fragment that detaches and reattaches keeps its first
    // injection.
    if (!injected) {
      injected = true;
      ((RateUsFragmentInjector) generatedComponent()).injectRateUsFragment(((RateUsDialog) this));
    }
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    // When a wrapper already exists, the new activity must be the one it wraps, otherwise this
    // throws with the message below.
    Preconditions.checkState(
        componentContext == null
            || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    if (!injected) {
      injected = true;
      ((RateUsFragmentInjector) generatedComponent()).injectRateUsFragment(((RateUsDialog) this));
    }
  }
}
