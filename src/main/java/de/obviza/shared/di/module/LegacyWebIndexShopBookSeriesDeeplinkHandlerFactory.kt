/*
 * Supplies Koin with a new LegacyWebIndexShopBookSeriesDeeplinkHandler on each invoke. It resolves
 * a ShopRemoteDataManager from the calling scope and passes it to the constructor; the
 * ParametersHolder is ignored.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.data_manager.shop.ShopRemoteDataManager
import de.obviza.shared.data.util.deeplink.handler.LegacyWebIndexShopBookSeriesDeeplinkHandler

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LegacyWebIndexShopBookSeriesDeeplinkHandlerFactory : Function2<Scope, ParametersHolder, LegacyWebIndexShopBookSeriesDeeplinkHandler> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): LegacyWebIndexShopBookSeriesDeeplinkHandler {
        // The lookup has no qualifier and no parameters, so Koin throws if the scope holds no
        // ShopRemoteDataManager.
        val shopRemoteDataManager: ShopRemoteDataManager = scope.get(ShopRemoteDataManager::class, null, null)

        return LegacyWebIndexShopBookSeriesDeeplinkHandler(shopRemoteDataManager)
    }
}
