/*
 * Each get() call builds a new zzbr from the handler's store, the ConfirmDialog instance and a
 * fresh model from scene.
 */
package ads.consent

import com.google.android.gms.internal.consent_sdk.zzbr

internal class ConsentFormProvider(
    val handlerProvider: ProviderWrapper,
    val scene: ConsentComponentFactory,
) : Provider {

    override fun get(): zzbr {
        return zzbr(
            handlerProvider.get() as ConsentStore,
            checkNotNull(ConfirmDialog.instance),
            scene.get(),
        )
    }
}
