/*
 * Adds Hilt injection to a bottom-sheet dialog whose concrete class must be
 * com.mitadex.book.fragment.SettingDialog, since both onAttach overloads cast this to it. One
 * FragmentComponentManager is created lazily under componentLock, the host context is wrapped once
 * for getContext and layout inflation, and the first attach calls injectSettingDialog on the
 * component cast to SettingDialogInjector.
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

public abstract class SettingDialogBase extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements GeneratedComponentManager<Object> {
  public ContextWrapper componentContext;
  public boolean contextFixed;

  /**
   * Volatile so the unlocked read in generatedComponent never sees a partly built manager.
   */
  public volatile FragmentComponentManager componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  /** @return The component managed by this. */
  @Override
  public final Object generatedComponent() {
    // The second null check inside the lock keeps creation to one manager when threads race past
    // the first.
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
    return componentContext;
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get the wrapped context so they can reach this fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public final void initContextWrapper() {
    // Built from the first attached context only; later attaches reuse this wrapper and the
    // contextFixed value read here.
    if (componentContext == null) {
      componentContext =
          FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextFixed = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory wraps the default one, so Hilt view models are built with injected
    // dependencies and others use the default.
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    // Never reset, so a reattach or a second overload call for the same attach does not inject
    // again.
    if (!injected) {
      injected = true;
      ((SettingDialogInjector) generatedComponent()).injectSettingDialog(((com.mitadex.book.fragment.SettingDialog) this));
    }
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    // Throws with the message below when attaching to an activity different from the one wrapped
    // by componentContext.
    Preconditions.checkState(
        componentContext == null
            || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    if (!injected) {
      injected = true;
      ((SettingDialogInjector) generatedComponent()).injectSettingDialog(((com.mitadex.book.fragment.SettingDialog) this));
    }
  }
}
