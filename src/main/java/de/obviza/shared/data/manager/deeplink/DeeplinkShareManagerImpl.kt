/*
 * Builds the link and text that are handed out when a user shares something from the app, one
 * builder per kind of ShareDataBundle. getBundleForShare dispatches on the bundle subtype, each
 * builder assembles a long URL or message from the bundle, the OS name and localized strings, and
 * formBundle either sends it to the short-link service with a preview title and image or keeps it
 * unchanged. Every builder runs inside handleNetworkRequest, so a missing connection reaches
 * callers as a MessageInfoException. The stat link carries random letters, so repeated calls
 * produce different links.
 */
package de.obviza.shared.data.manager.deeplink

import de.obviza.shared.data.util.SharedDeviceInfoProvider
import de.obviza.shared.domain.exception.common.ConnectionException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.manager.deeplink.DeeplinkShareManager
import de.obviza.shared.domain.manager.deeplink.DeeplinkShortLinkRemoteDataManager
import de.obviza.shared.domain.manager.deeplink.ShareDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import io.ktor.http.encodeURLParameter
import kotlin.random.Random

class DeeplinkShareManagerImpl(
    private val deeplinkShortLinkRemoteDataManager: DeeplinkShortLinkRemoteDataManager,
    private val resourcesManager: ResourcesManager,
    private val sharedDeviceInfoProvider: SharedDeviceInfoProvider,
    private val deviceInfoProvider: SharedDeviceInfoProvider
) : DeeplinkShareManager {

    /**
     * The result holds the link in shortLink, the subject in extraData and the accompanying text
     * in description; the last two may be null.
     */
    override suspend fun getBundleForShare(dataBundle: ShareDataBundle): DeeplinkShareShortLinkDataBundle {
        return handleNetworkRequest(dataBundle) {
            // The when is an expression with no else branch, so it must cover every subtype; a new
            // ShareDataBundle subtype needs its own branch here.
            when (it) {
                is ShareDataBundle.AppClick -> getBundleForAppClick(it)
                is ShareDataBundle.AppForChildDataBundle -> getBundleForAppForChild(it)
                is ShareDataBundle.InformParentsLinkGDPR -> getBundleForInformParentLinkGDPR(it)
                is ShareDataBundle.School -> getBundleForSchool(it)
                is ShareDataBundle.Stat -> getBundleForStat(it)
                is ShareDataBundle.GameResult -> getBundleForGameResult(it)
            }
        }
    }

    private suspend fun handleNetworkRequest(
        bundle: ShareDataBundle,
        block: suspend (ShareDataBundle) -> DeeplinkShareShortLinkDataBundle
    ): DeeplinkShareShortLinkDataBundle {
        try {
            return block.invoke(bundle)
        } catch (e: Exception) {
            // Only ConnectionException becomes a no-internet message. Anything else is rethrown
            // unchanged, including IllegalStateException from formBundle's checks and
            // CancellationException.
            throw if (e is ConnectionException) {
                // there is no internet connection
                MessageInfoException(
                    MessageInfo(
                        title = null,
                        subtitle = TextRes.CommonMsgNoInternetConnectionSubtitle,
                        ico = ImageRes.IcoInfo,
                        type = MessageInfo.Type.ERROR
                    )
                )
            } else {
                e
            }
        }
    }

    internal suspend fun getBundleForAppClick(
        bundle: ShareDataBundle.AppClick
    ): DeeplinkShareShortLinkDataBundle {
        // This is the only builder that sets a subject, so it is the only result with non-null
        // extraData. For example, OS name "Android" gives utm_source=androidReferral.
        return formBundle(
            longLink = formShareAppForAppClickUrl(
                rid = bundle.userId,
                utmSource = sharedDeviceInfoProvider.getOSName().lowercase(),
                sharedScreen = bundle.screen
            ),
            previewTitle = resourcesManager.getString(TextRes.DeeplinkShareAppBaseTitle),
            previewImage = SHARE_APP_BASE_IMAGE_URL,
            subText = resourcesManager.getString(TextRes.DeeplinkShareAppLinkText),
            subject = resourcesManager.getString(TextRes.DeeplinkShareAppLinkSubject)
        )
    }

    internal suspend fun getBundleForAppForChild(
        bundle: ShareDataBundle.AppForChildDataBundle
    ): DeeplinkShareShortLinkDataBundle {
        // The long link is a localized sentence containing the child's first name and the link,
        // not a bare URL. It is returned without shortening, so no preview data is needed and
        // description and extraData stay null.
        return formBundle(
            longLink = resourcesManager.getString(
                TextRes.DeeplinkShareAppSharedByParentForChild(
                    bundle.firstName,
                    bundle.link
                )
            ),
            needShortLink = false
        )
    }

    internal suspend fun getBundleForInformParentLinkGDPR(
        bundle: ShareDataBundle.InformParentsLinkGDPR
    ): DeeplinkShareShortLinkDataBundle {
        // Shared as given, with a localized explanation as description, and with no network call.
        return formBundle(
            longLink = bundle.link,
            subText = resourcesManager.getString(TextRes.DeeplinkShareAppInformParentsText),
            needShortLink = false
        )
    }

    internal suspend fun getBundleForSchool(
        bundle: ShareDataBundle.School
    ): DeeplinkShareShortLinkDataBundle {
        // Shortened, so both preview fields are required. isSchoolChallengeActive picks the
        // matching title and image pair, and the caller's subtext becomes the description.
        return formBundle(
            longLink = formShareAppLinkShareSchool(
                bundle.schoolId,
                bundle.schoolName,
                bundle.userId,
                bundle.screen
            ),
            previewTitle = resourcesManager.getString(
                if (bundle.isSchoolChallengeActive) {
                    TextRes.DeeplinkShareAppSchoolChallengeActiveTitle
                } else {
                    TextRes.DeeplinkShareAppSchoolChallengeInactiveTitle
                }
            ),
            previewImage = if (bundle.isSchoolChallengeActive) {
                SHARE_APP_SCHOOL_CHALLENGE_ACTIVE_IMAGE_URL
            } else {
                SHARE_APP_SCHOOL_CHALLENGE_INACTIVE_IMAGE_URL
            },
            subText = bundle.subtext
        )
    }

    internal suspend fun getBundleForStat(
        bundle: ShareDataBundle.Stat
    ): DeeplinkShareShortLinkDataBundle {
        val utmSource = deviceInfoProvider.getOSName().lowercase()
        // The values are joined with ';' after the trailing '?' of the URL part. userId must parse
        // as an Int, or NumberFormatException propagates. Example: toParent=true, OS "iOS", userId
        // "7", subjectId 3, isDemo false, total 12, correct 9 and stars 2 give
        // .../pxp/eop/ios/parent/?H;3;false;BC;J;2, where each letter may instead come out as R,
        // L, M or T.
        val longLink = (if (bundle.toParent) {
            formShareAppShareStatToParentUrlPart(utmSource)
        } else {
            formShareAppShareStatToFriendUrlPart(utmSource)
        }) + listOf(
            encodeValue(bundle.userId.toInt()),
            bundle.subjectId,
            bundle.isDemo,
            encodeValue(bundle.total),
            encodeValue(bundle.correct),
            bundle.stars
        ).joinToString(";")
        return formBundle(
            longLink = longLink,
            previewTitle = resourcesManager.getString(TextRes.DeeplinkShareAppBaseTitle),
            previewImage = SHARE_APP_BASE_IMAGE_URL,
            subText = resourcesManager.getString(TextRes.DeeplinkShareAppShareStatTitle),
            needShortLink = false
        )
    }

    internal suspend fun getBundleForGameResult(
        bundle: ShareDataBundle.GameResult
    ): DeeplinkShareShortLinkDataBundle {
        // Uses the same shortened app-click URL as getBundleForAppClick. Only the description
        // differs, built from the game name and score.
        return formBundle(
            longLink = formShareAppForAppClickUrl(
                rid = bundle.userId,
                utmSource = sharedDeviceInfoProvider.getOSName().lowercase(),
                sharedScreen = bundle.screen
            ),
            previewTitle = resourcesManager.getString(TextRes.DeeplinkShareAppBaseTitle),
            previewImage = SHARE_APP_BASE_IMAGE_URL,
            subText = resourcesManager.getString(TextRes.DeeplinkShareAppShareGameScore(bundle.gameName, bundle.score)),
        )
    }

    // region Helper methods

    private suspend fun formBundle(
        longLink: String,
        previewTitle: String? = null,
        previewImage: String? = null,
        subText: String? = null,
        subject: String? = null,
        needShortLink: Boolean = true
    ): DeeplinkShareShortLinkDataBundle {
        // With needShortLink, the long link goes to the remote service, which suspends and may
        // throw ConnectionException. previewTitle and previewImage are read only on this branch,
        // and checkNotNull throws IllegalStateException before any request if either is null.
        val shortLink = if (needShortLink) {
            checkNotNull(previewTitle) { "previewTitle can't be null!" }
            checkNotNull(previewImage) { "previewImage can't be null!" }
            deeplinkShortLinkRemoteDataManager.getShortLink(longLink, previewTitle, previewImage)
        } else {
            longLink
        }
        // Applies to the value from either branch, so a returned bundle always has a non-null
        // link.
        checkNotNull(shortLink) { "shortLink can't be null!" }
        return DeeplinkShareShortLinkDataBundle(
            shortLink = shortLink,
            extraData = subject,
            description = subText
        )
    }

    // Maps each digit to one of two letters, picked at random
    private fun encodeValue(value: Int): String {
        var rtn = ""
        for (c in "$value".toCharArray()) {
            val d = c.toString().toInt()
            // A decimal digit d becomes the character with code d+65 or d+75, chosen by coin flip,
            // so 3 yields 'D' or 'N' and every letter falls in A..T, one letter per digit.
            rtn += (d + if (Random.nextDouble() > 0.5) 75 else 65).toChar()
        }
        return rtn
    }

    // endregion

    companion object {
        /**
         * Every share URL starts with this host. The school and app-click builders append
         * key=value queries, while the stat parts end in '?' and take ';'-separated values.
         */
        private const val BASE_URL = "https://www.vocab-app.example"
        private const val SHARE_APP_BASE_IMAGE_URL =
            "https://www.vocab-app.example/support/4users/share/appclassic.png"
        private const val SHARE_APP_SCHOOL_CHALLENGE_INACTIVE_IMAGE_URL =
            "https://www.vocab-app.example/system/galleries/pics/app_in_app_schulmeisterschaft.jpg"
        private const val SHARE_APP_SCHOOL_CHALLENGE_ACTIVE_IMAGE_URL =
            "https://www.vocab-app.example/system/galleries/pics/app_plants.jpg"

        /**
         * The OS name gets "Referral" appended, so an OS name "ios" gives utm_source=iosReferral.
         * Parameters are joined with "&".
         */
        private fun formShareAppForAppClickUrl(
            rid: String,
            utmSource: String,
            sharedScreen: String
        ) = BASE_URL + "/classic/?rid=" + rid +
                "&utm_source=" + utmSource + "Referral" +
                "&shared_screen=" + sharedScreen

        /**
         * The school name is percent-encoded; the other values are concatenated as they are.
         */
        private fun formShareAppLinkShareSchool(
            schoolId: Int,
            schoolName: String,
            rid: String,
            sharedScreen: String
        ) = BASE_URL + "/deeplink/?openLeaderboard=true" +
                "&tab=myFamily" +
                "&schoolId=" + schoolId +
                "&schoolName=" + schoolName.encodeURLParameter() +
                "&rid=" + rid +
                "&shared_screen=" + sharedScreen

        /**
         * Example: utmSource "android" gives BASE_URL + "/pxp/eop/android/parent/?".
         */
        private fun formShareAppShareStatToParentUrlPart(utmSource: String) =
            BASE_URL + "/pxp/eop/" + utmSource + "/parent/?"

        /**
         * Differs from the parent variant only in the /friend/ path segment.
         */
        private fun formShareAppShareStatToFriendUrlPart(utmSource: String) =
            BASE_URL + "/pxp/eop/" + utmSource + "/friend/?"
    }
}
