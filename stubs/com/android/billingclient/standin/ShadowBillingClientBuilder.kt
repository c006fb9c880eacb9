// Robolectric shadow that connects the served Play Billing library to the Play Store billing
// service stand-in: the builder that BillingClient.newBuilder(context) gives keeps the app's
// purchases listener and builds a StandInBillingClient in place of the client that would bind to
// the Play Store app. Registered in src/test/resources/robolectric.properties (shadows=), which
// the start command and the tests share.
package com.android.billingclient.standin

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

@Implements(BillingClient.Builder::class)
class ShadowBillingClientBuilder {
    @RealObject
    private lateinit var builder: BillingClient.Builder
    private var listener: PurchasesUpdatedListener? = null

    @Implementation
    protected fun setListener(listener: PurchasesUpdatedListener): BillingClient.Builder {
        this.listener = listener
        return builder
    }

    @Implementation
    protected fun build(): BillingClient = StandInBillingClient(listener)
}
