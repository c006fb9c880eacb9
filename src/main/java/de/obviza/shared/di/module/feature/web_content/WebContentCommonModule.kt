/*
 * Registers dependency injection definitions for web content handling: eight navigation helpers, a
 * web content manager and a WebContentOperator built from all eight helpers. Every definition is a
 * factory, so each lookup creates a new instance instead of sharing one. The operator's get()
 * calls need a definition for each helper type, so each helper must stay registered for the
 * operator to be created.
 */
package de.obviza.shared.di.module.feature.web_content

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.DependencyModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.manager.web_content.WebContentManagerImpl
import de.obviza.shared.data.repository.web.operator.WebContentOperator
import de.obviza.shared.data.repository.web.operator.impl.BuyPremiumWebNavigationHelper
import de.obviza.shared.data.repository.web.operator.impl.GDPRInformParentWebNavigationHelper
import de.obviza.shared.data.repository.web.operator.impl.GTBuyPremiumWebNavigationHelper
import de.obviza.shared.data.repository.web.operator.impl.OpenPdfWebNavigationHelper
import de.obviza.shared.data.repository.web.operator.impl.OpenShopWebNavigationHelper
import de.obviza.shared.data.repository.web.operator.impl.PurchaseContentWebNavigationHelper
import de.obviza.shared.data.repository.web.operator.impl.SendEmailWebNavigationHelper
import de.obviza.shared.data.repository.web.operator.impl.ShareAppWebNavigationHelper
import de.obviza.shared.domain.manager.web_content.WebContentManager
import org.koin.core.module.dsl.factoryOf

class WebContentCommonModule : DependencyModuleDefinition() {
    /**
     * The definitions are split across three lambdas passed by position to buildModule, with null
     * in the other slots.
     */
    override fun get() = buildModule({
        /* Factory */ factory {
            BuyPremiumWebNavigationHelper(
                httpQueryParamProvider = get()
            )
        }
        /* Factory */ factory {
            // Helpers with no constructor dependencies are still factories, so no two operators
            // share an instance.
            OpenPdfWebNavigationHelper()
        }
        /* Factory */ factory {
            OpenShopWebNavigationHelper()
        }
        /* Factory */ factory {
            PurchaseContentWebNavigationHelper(
                httpQueryParamProvider = get()
            )
        }
        /* Factory */ factory {
            SendEmailWebNavigationHelper()
        }
        /* Factory */ factory {
            GTBuyPremiumWebNavigationHelper(
                httpQueryParamProvider = get()
            )
        }
        /* Factory */ factory {
            // The deeplink share manager is wrapped in lazy, so it is resolved from the container
            // on first access, not when the helper is built. A missing definition then fails only
            // at that access.
            ShareAppWebNavigationHelper(
                httpQueryParamProvider = get(),
                deeplinkShareManager = lazy { get() },
            )
        }
        /* Factory */ factory {
            // This uses the same deferred lookup as the share helper. The argument order differs,
            // but named arguments make that harmless.
            GDPRInformParentWebNavigationHelper(
                deeplinkShareManager = lazy { get() },
                httpQueryParamProvider = get(),
            )
        }
    }, null, null, null, {
        // factoryOf resolves each WebContentManagerImpl constructor parameter with get(). bind
        // also registers the result under WebContentManager, so callers can request the interface.
        factoryOf(::WebContentManagerImpl) bind WebContentManager::class
    }, null, null, null, {
        /* Factory */ factory {
            // Each helper argument resolves to a new instance from the factories above, so every
            // operator gets its own eight helpers.
            WebContentOperator(
                gtBuyPremiumWebNavigationHelper = get(),
                gdprInformParentWebNavigationHelper = get(),
                buyPremiumWebNavigationHelper = get(),
                openPdfWebNavigationHelper = get(),
                openShopWebNavigationHelper = get(),
                purchaseContentWebNavigationHelper = get(),
                sendEmailWebNavigationHelper = get(),
                shareAppWebNavigationHelper = get()
            )
        }
    })
}
