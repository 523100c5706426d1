/*
 * Glues together a hand-wired dependency graph, with behaviour chosen by the constructor used. The
 * module constructor builds a forwarding cache first and hands it to ConsentComponentFactory. It
 * then wraps a CategoryModel that depends on that factory chain and plugs it into the cache, so
 * the earlier component can reach the later one. Its get() simply forwards to the cache.
 */
package ads.consent

import com.google.android.gms.internal.measurement.p5_2

internal class DelegatingProvider : Provider {
    // 0: built from a module, 1: creates form controllers, 2: forwards to a provider set later
    val kind: Int
    var provider: Binding? = null

    constructor(provider: p5_2) {
        kind = 1
        this.provider = provider
    }

    constructor() {
        kind = 2
    }

    constructor(
        formModule: ConsentModule,
        componentHolder: ComponentHolder?,
    ) {
        kind = 0
        val applicationFactory: InstanceFactory = formModule.applicationFactory
        val applicationProvider: ProviderWrapper = ProviderWrapper.of(ApplicationProvider(applicationFactory))
        // A null holder throws before any of the graph beyond the application provider is built.
        if (componentHolder == null) {
            throw NullPointerException("instance cannot be null")
        }
        val componentHolderProvider: InstanceFactory = InstanceFactory(componentHolder)
        val cache: DelegatingProvider = DelegatingProvider()
        provider = cache
        val openClientProvider: ConsentComponentFactory = ConsentComponentFactory(
            applicationFactory,
            applicationProvider,
            formModule.clientProvider,
            formModule.loggerProvider,
            cache,
            formModule.prefsProvider,
        )
        // Both this provider and the component factory receive applicationProvider where a store
        // is expected, and both cast its result to ConsentStore.
        val provider2 = ConsentFormProvider(applicationProvider, openClientProvider)
        val provider3: ProviderWrapper = ProviderWrapper.of(
            CategoryModel(
                applicationFactory,
                formModule.settingsProvider,
                applicationProvider,
                formModule.prefsProvider,
                componentHolderProvider,
                provider2,
            ),
        )
        // The delegate may only be set once
        if ((cache.provider as ProviderWrapper?) != null) {
            throw IllegalStateException()
        }
        cache.provider = provider3
    }

    override fun get(): Any? {
        when (kind) {
            1 -> {
                // Each call builds a new FormController and needs ConfirmDialog.executor to be
                // set, or checkNotNull throws IllegalStateException.
                val executor = checkNotNull(ConfirmDialog.executor)
                return FormController(provider as p5_2, executor)
            }
            0 -> return (provider as DelegatingProvider).get()
            else -> {
                // An unset delegate throws IllegalStateException, and a delegate that is not a
                // ProviderWrapper fails the cast.
                val delegate = (provider as ProviderWrapper?) ?: throw IllegalStateException()
                return delegate.get()
            }
        }
    }
}
