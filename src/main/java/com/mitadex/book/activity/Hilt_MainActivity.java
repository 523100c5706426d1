/*
 * Provides the Hilt base that a concrete main activity inherits: it creates one
 * ActivityComponentManager per activity on first use, exposes that manager's component through
 * generatedComponent(), and supplies the activity's ViewModel factory. The constructor registers a
 * context listener before any context exists. onCreate then takes a SavedStateHandleHolder from
 * the same manager, and onDestroy clears it, so the holder is held only between those two
 * callbacks.
 */
package com.mitadex.book.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.main.ui.MainActivityContextListener;

import dagger.hilt.EntryPoints;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;


public abstract class Hilt_MainActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
   /**
    * Volatile so that the unlocked null check in getComponentManager sees a fully built manager
    * that another thread wrote.
    */
   public volatile ActivityComponentManager componentManager;
   public final Object componentManagerLock;
   /**
    * Starts false, and no shown code reads or changes it afterwards.
    */
   public boolean injected;
   public SavedStateHandleHolder savedStateHandleHolder;

   public Hilt_MainActivity() {
      this.componentManagerLock = new Object();
      this.injected = false;
      // Registered in the constructor, so the listener is in place before the framework reports
      // the context as available.
      this.addOnContextAvailableListener(new MainActivityContextListener(this));
   }

   public final ActivityComponentManager getComponentManager() {
      // Double-checked locking: the outer check skips the lock once the manager exists, and the
      // inner check stops two racing threads from each creating a manager.
      if(this.componentManager == null) {
         final Object componentManagerLock = this.componentManagerLock;
         synchronized(componentManagerLock) {
            if(this.componentManager == null) {
               this.componentManager = new ActivityComponentManager(this);
            }
         }
      }

      return this.componentManager;
   }

   public final Object generatedComponent() {
      return this.getComponentManager().generatedComponent();
   }

   public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      ViewModelProvider.Factory defaultFactory = super.getDefaultViewModelProviderFactory();
      DefaultViewModelFactories.InternalFactoryFactory internalFactoryFactory = ((DefaultViewModelFactories.ActivityEntryPoint)EntryPoints.get(this, DefaultViewModelFactories.ActivityEntryPoint.class)).getHiltInternalFactoryFactory();
      // These getClass() calls only force a NullPointerException when either object is null, and
      // their results are discarded.
      internalFactoryFactory.getClass();
      defaultFactory.getClass();
      return DefaultViewModelFactories.getActivityFactory(this, defaultFactory);
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Holder setup is skipped when the Application is not a GeneratedComponentManager, which
      // leaves savedStateHandleHolder null.
      if(this.getApplication() instanceof GeneratedComponentManager) {
         SavedStateHandleHolder holder = this.getComponentManager().getSavedStateHandleHolder();
         this.savedStateHandleHolder = holder;
         // When the holder reports itself invalid, it is given this activity's default ViewModel
         // creation extras.
         if(holder.isInvalid()) {
            this.savedStateHandleHolder.setExtras(this.getDefaultViewModelCreationExtras());
         }
      }

   }

   public void onDestroy() {
      super.onDestroy();
      SavedStateHandleHolder holder = this.savedStateHandleHolder;
      // Null when onCreate skipped the holder setup, so the clear runs only when the field was
      // set.
      if(holder != null) {
         holder.clear();
      }

   }
}
