/*
 * Each get() call assembles a new DailyCategoryModel from its providers and casts each result to
 * the expected type. The static ConfirmDialog instance and executor must already be set, or
 * checkNotNull throws IllegalStateException.
 */
package ads.consent

import android.app.Application
import com.google.android.gms.internal.ads.yg0

internal class ConsentComponentFactory(
    val applicationFactory: InstanceFactory,
    val storeProvider: ProviderWrapper,
    val clientProvider: ProviderWrapper,
    val loggerProvider: yg0,
    val delegatingProvider: DelegatingProvider,
    val prefsProvider: ProviderWrapper,
) : Provider {
    override fun get(): DailyCategoryModel = DailyCategoryModel(
        applicationFactory.instance as Application,
        storeProvider.get() as ConsentStore,
        checkNotNull(ConfirmDialog.instance),
        checkNotNull(ConfirmDialog.executor),
        clientProvider.get() as ConsentClient,
        loggerProvider.zza(),
        delegatingProvider.get() as ConsentCache,
        prefsProvider.get() as ConsentPrefs,
    )
}
