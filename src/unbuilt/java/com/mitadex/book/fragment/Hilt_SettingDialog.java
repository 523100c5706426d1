/*
 * Base class for SettingDialog, a bottom sheet, that ties the fragment to a
 * FragmentComponentManager and injects it when attached. Either onAttach overload builds the
 * wrapped component context. It then calls inject(), which casts the object returned by g() to
 * SettingDialogInjector and injects the SettingDialog. getContext, onGetLayoutInflater and the
 * default view model factory all go through that component context or manager. The manager itself
 * is created on first request.
 */
package com.mitadex.book.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import di.SettingDialogInjector;

import h7.a_2;

import m7.c_2;
import m7.d;
import m7.e_2;

public abstract class Hilt_SettingDialog extends BottomSheetDialogFragment implements c_2 {
    public ContextWrapper componentContext;
    public final Object componentLock = new Object();
    public volatile FragmentComponentManager componentManager;
    public boolean injected = false;
    public boolean isHiltContext;

    /**
     * Runs only while componentContext is null, so the first attach fixes the wrapper; later calls
     * keep it even if the base context changes.
     */
    private void initContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.isHiltContext = a_2.a(super.getContext());
        }
    }

    @Override // m7.c_2
    public final Object g() {
        return getComponentManager().g();
    }

    /**
     * Double-checked locking: the volatile field makes a manager built under componentLock visible
     * to other threads, and the inner null test stops two racing callers from each creating one.
     */
    public final FragmentComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override // androidx.fragment.app.Fragment
    public Context getContext() {
        // Before attach the base context is null; unless isHiltContext was set by an earlier
        // initContext, this returns null instead of building a wrapper around nothing.
        if (super.getContext() == null && !this.isHiltContext) {
            return null;
        }
        initContext();
        return this.componentContext;
    }

    @Override // androidx.fragment.app.Fragment
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return k7.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    public void inject() {
        // The flag is set before injecting, so a repeat call, for example from the second onAttach
        // overload, does nothing.
        if (!this.injected) {
            this.injected = true;
            ((SettingDialogInjector) g()).injectSettingDialog((SettingDialog) e_2.a(this));
        }
    }

    @Override // androidx.fragment.app.Fragment
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        d.c(this.componentContext == null || FragmentComponentManager.findActivity(this.componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        inject();
    }
}
