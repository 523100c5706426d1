/*
 * Implements several callback interfaces around one Object field, target, whose real type depends
 * on the constructor used: an AppContext, the result of ListKeyUtil.buildKey, or any object. Each
 * method casts target to the type it needs: AppContext for the accessors, AtomicReference for the
 * form-load callback and EventSink for logEvent. A method therefore works only on an instance
 * built with a matching target, and otherwise throws ClassCastException. Storage, event logger,
 * consent storage and scheduler go through an AppContext check before they are returned.
 */
package app.consent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import keys.ListKeyUtil;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.atomic.AtomicReference;

import analytics.AppConfig;
import analytics.AppContext;
import analytics.ConsentFormListener;
import analytics.ConsentStorage;
import analytics.EventListener;
import analytics.EventLogger;
import analytics.EventSink;
import analytics.Scheduler;
import analytics.StorageHelper;

import logging.Logger;

public class ConsentCallbacks implements UserMessagingPlatform.OnConsentFormLoadSuccessListener, EventListener, ConsentFormListener {
    public final Object target;

    /**
     * Takes any object; the form-load callback needs an AtomicReference target and logEvent needs
     * an EventSink.
     */
    public ConsentCallbacks(Object target) {
        this.target = target;
    }

    public StorageHelper getStorage() {
        StorageHelper storage = ((AppContext) this.target).storage;
        AppContext.checkInitialized(storage);
        return storage;
    }

    public EventLogger getSettings() {
        EventLogger eventLogger = ((AppContext) this.target).eventLogger;
        AppContext.checkInitialized(eventLogger);
        return eventLogger;
    }

    public void start() {
        Scheduler scheduler = ((AppContext) this.target).scheduler;
        AppContext.checkReady(scheduler);
        scheduler.start();
    }

    public ConsentCallbacks(AppContext appContext) {
        Preconditions.checkNotNull(appContext);
        this.target = appContext;
    }

    /**
     * Stores the loaded form in the AtomicReference target so that code holding the same reference
     * can read it.
     */
    @Override
    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
        ((AtomicReference) this.target).set(consentForm);
    }

    @Override
    public Context getContext() {
        return ((AppContext) this.target).context;
    }

    @Override
    public Logger getLogger() {
        return ((AppContext) this.target).logger;
    }

    @Override
    public AppConfig getConfig() {
        return ((AppContext) this.target).config;
    }

    @Override
    public ConsentStorage getScheduler() {
        ConsentStorage consentStorage = ((AppContext) this.target).consentStorage;
        AppContext.checkReady(consentStorage);
        return consentStorage;
    }

    @Override
    public Scheduler getExecutor() {
        Scheduler scheduler = ((AppContext) this.target).scheduler;
        AppContext.checkReady(scheduler);
        return scheduler;
    }

    public ConsentCallbacks(String adUnitId) {
        this.target = ListKeyUtil.buildKey("UnityScar", adUnitId);
    }

    @Override
    public void logEvent(String name, Bundle bundle, String origin) {
        // Only unnamed error reports are accepted here; they are logged as an "_err" event.
        if (!TextUtils.isEmpty(name)) {
            throw new IllegalStateException("Unexpected call on client side");
        }
        EventSink sink = (EventSink) this.target;
        // The origin argument is ignored: the event is always logged with origin "auto" and
        // stamped with the current wall-clock time in milliseconds.
        sink.logInternal("auto", "_err", bundle, true, true, System.currentTimeMillis());
    }
}
