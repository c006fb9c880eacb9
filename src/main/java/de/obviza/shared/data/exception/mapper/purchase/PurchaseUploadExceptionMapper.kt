/*
 * Maps error codes from uploading a purchase into a MessageInfoException. Five coupon, receipt,
 * sub-bundle and expiry codes each have their own text, and anything else falls back to a general
 * upload failure. Unlike the other purchase mappers, every code, known or not, is also reported to
 * Crashlytics together with the current user id.
 */
package de.obviza.shared.data.exception.mapper.purchase

import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.exception.mapper.NetworkErrorExceptionMapper
import de.obviza.shared.domain.exception.common.ErrorCodeException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.enums.ErrorCode
import de.obviza.shared.domain.res.TextRes

class PurchaseUploadExceptionMapper(
    private val appSettingsManager: AppSettingsManager,
    private val crashlyticsManager: CrashlyticsManager,
) : NetworkErrorExceptionMapper() {

    override fun handleErrorCode(exception: ErrorCodeException): MessageInfoException {
        val messageInfo = when (exception.errorCode) {
            ErrorCode.WRONG_COUPON -> makeMessageInfo(TextRes.PurchaseMsgUploadPurchaseFailedWrongCoupon)
            ErrorCode.COUPON_VALIDATION -> makeMessageInfo(TextRes.PurchaseMsgUploadPurchaseFailedCouponValidation)
            ErrorCode.WRONG_RECEIPT_DATA -> makeMessageInfo(TextRes.PurchaseMsgUploadPurchaseFailedWrongReceiptData)
            ErrorCode.SUB_BUNDLE_ORDER_NOT_FOUNT -> makeMessageInfo(TextRes.PurchaseMsgUploadPurchaseFailedSubBundleOrderNotFound)
            ErrorCode.EXPIRES_DATE_IN_PAST -> makeMessageInfo(TextRes.PurchaseMsgUploadPurchaseFailedExpiresDateInPast)
            else -> makeMessageInfo(subtitle = TextRes.PurchaseMsgUploadPurchaseFailedGeneral)
        }
        // Reporting runs after the when for every code, so the event is sent even when a specific
        // message was found. Its text reads like "purchase upload failed: WRONG_COUPON, user -> "
        // followed by appSettingsManager.currentUserId.
        crashlyticsManager.obtainEvent(
            firebaseCrashlyticsEvent(
                IllegalArgumentException(
                    "purchase upload failed: ${exception.errorCode}, user -> ${appSettingsManager.currentUserId}"
                )
            )
        )
        return messageInfo.let {
            MessageInfoException(it)
        }
    }
}
