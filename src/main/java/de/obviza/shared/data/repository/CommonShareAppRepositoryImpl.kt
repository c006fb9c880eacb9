/*
 * Builds the data bundle for the share-app explanation, choosing its content from the user's
 * roles. In strict mode a message bundle about restricted functionality is returned instead of the
 * explanation. Otherwise a share explanation bundle is returned, with the dialog title and a
 * subtitle that depends on whether the user is on trial or premium.
 */
package de.obviza.shared.data.repository

import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.common.bundle.ShareAppExplanationComponentDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.repository.CommonShareAppRepository
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

internal class CommonShareAppRepositoryImpl(
    private val userRoleDataManager: UserRoleDataManager,
    private val stringResourcesManager: ResourcesManager,
) : CommonShareAppRepository {

    override fun getCommonShareAppExplanationDataBundle(): Result<DataBundle> = runCatching {
        val appUserRoles = userRoleDataManager.getRoles()
        val title = TextRes.CommonShareAppShareDialogTitle
        var subtitle: TextRes = TextRes.CommonShareAppShareDialogSubtitle

        // Strict mode is checked first, so the trial and premium flags are ignored while it is on.
        if (appUserRoles.isInStrictMode) {
            MessageInfoDataBundle(
                message = MessageInfo(
                    title = TextRes.CommonMsgStrictFunctionalityMessageTitle,
                    subtitle = TextRes.CommonMsgStrictFunctionalityMessageSubtitle,
                    ico = ImageRes.IcoDataProtectionOn1,
                    type = MessageInfo.Type.DEFAULT
                )
            )
        } else {
            // Users with neither trial nor premium get the default subtitle resolved to a string
            // and passed as the argument of the deeplink explanation text. Trial or premium users
            // keep the plain subtitle.
            if (!appUserRoles.isTrial && !appUserRoles.isPremium) {
                val deeplinkArg = stringResourcesManager.getString(subtitle)
                subtitle = TextRes.DeeplinkShareAppPlusExplanaitonDescription(deeplinkArg)
            }
            ShareAppExplanationComponentDataBundle(
                title = title,
                subTitle = subtitle
            )
        }
    }
}
