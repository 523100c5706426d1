/*
 * Wires Hilt into a DialogFragment subclass: generatedComponent lazily builds one
 * FragmentComponentManager under a lock, initContextWrapper wraps the host context on first use,
 * and getContext, onGetLayoutInflater and the view-model factory all route through the component.
 * The first attach casts the component to RewardLoadingDialogInjector and injects the dialog once,
 * after super.onAttach and the wrapper setup.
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
 * Hilt wiring for RewardLoadingDialog on top of DialogFragment. onAttach casts this to
 * RewardLoadingDialog, so it must be the subclass.
 */
public abstract class RewardLoadingDialogBase extends DialogFragment implements GeneratedComponentManager<Object> {
  public ContextWrapper componentContext;
  public boolean contextFixed;

  /**
   * Volatile so a thread that sees it non-null also sees the manager's constructed state.
   */
  public volatile FragmentComponentManager componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  /** @return The component managed by this. */
  @Override
  public final Object generatedComponent() {
    // Outer check avoids locking on every call; inner check under componentLock keeps creation to
    // one instance even when two threads race.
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
    // The clone carries the wrapped context, so views inflated from it look up this fragment's
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  public final void initContextWrapper() {
    // Guarded so the wrapper and the contextFixed flag are computed once, from the first attached
    // context.
    if (componentContext == null) {
      componentContext =
          FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextFixed = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Delegates to Hilt's factory around the default one, so Hilt view models get their
    // dependencies and other view models use the default path.
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    // Injection happens once; both onAttach overloads can run for one attach and a reattach
    // reaches here again.
    if (!injected) {
      injected = true;
      ((RewardLoadingDialogInjector) generatedComponent()).injectRewardLoadingDialog(
         ((com.mitadex.book.fragment.RewardLoadingDialog) this));
    }
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fails with the message below when the fragment comes back attached to an activity other than
    // the one its cached wrapper belongs to.
    Preconditions.checkState(
        componentContext == null
            || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    if (!injected) {
      injected = true;
      ((RewardLoadingDialogInjector) generatedComponent()).injectRewardLoadingDialog(
          ((com.mitadex.book.fragment.RewardLoadingDialog) this));
    }
  }
}
