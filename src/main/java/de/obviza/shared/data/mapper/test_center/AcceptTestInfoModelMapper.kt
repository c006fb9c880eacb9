/*
 * Builds the info shown before a test is taken, either from a shop article or from the user's own
 * subject. Both overloads share the toolbar title, the HTML description and the warning logic.
 * They differ in where the cover and title come from, and in whether the content counts as user
 * content, which changes the warning. The description is resolved to a string through
 * ResourcesManager and then turned into an HTML source with the accent color.
 */
package de.obviza.shared.data.mapper.test_center

import de.obviza.shared.data.extension.enum_.getDefaultSubjectCover
import de.obviza.shared.data.net.app.dto.response.shop.ArticleDetailedInfo
import de.obviza.shared.data.util.HtmlSourceArgs
import de.obviza.shared.data.util.SharedHtmlSourceCreator
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.enums.AcceptTestMode
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.test_center.AcceptTestInfoModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

class AcceptTestInfoModelMapper(
    private val resourcesManager: ResourcesManager,
    private val sharedHtmlSourceCreator: SharedHtmlSourceCreator,
) {

    /**
     * Article variant: the cover comes from the article and falls back to its subject's default.
     * Only strict mode produces a warning here.
     */
    fun toModel(
        isUserInStrictMode: Boolean,
        mode: AcceptTestMode,
        isSubjectPresent: Boolean,
        dto: ArticleDetailedInfo,
        cardsCount: Int,
        accentColor: Int
    ): AcceptTestInfoModel {
        return AcceptTestInfoModel(
            image = dto.getCoverImageRes(),
            name = getToolbarTitle(mode),
            title = TextRes.Raw(dto.nameFull),
            description = getDescription(accentColor, isSubjectPresent, cardsCount),
            warningMessage = getWarningMessage(
                isUserInStrictMode = isUserInStrictMode,
                userContent = false
            )
        )
    }

    /**
     * User-subject variant: the cover is the default for targetLanguageCode, or OTHER's cover if
     * there is none. userContent is true, so a warning is always set.
     */
    fun toModel(
        isUserInStrictMode: Boolean,
        subjectName: String,
        targetLanguageCode: String,
        isSubjectPresent: Boolean,
        cardsCount: Int,
        accentColor: Int,
        mode: AcceptTestMode
    ): AcceptTestInfoModel {
        return AcceptTestInfoModel(
            image = (SupportedLanguage.getDefaultSubjectCover(targetLanguageCode) ?: SupportedLanguage.OTHER.cover),
            name = getToolbarTitle(mode),
            title = TextRes.Raw(subjectName),
            description = getDescription(accentColor, isSubjectPresent, cardsCount),
            warningMessage = getWarningMessage(
                isUserInStrictMode = isUserInStrictMode,
                userContent = true
            )
        )
    }

    // Falls back to the subject's default cover when the article has no image
    private fun ArticleDetailedInfo.getCoverImageRes(): ImageResType {
        // isNotBlank treats a whitespace-only URL like an empty one, so that case also gets the
        // default cover.
        return if (this.imageUrl.isNotBlank()) {
            ImageRes.Url(this.imageUrl)
        } else {
            (SupportedLanguage.getDefaultSubjectCover(this.subject.id) ?: SupportedLanguage.OTHER.cover)
        }
    }

    private fun getToolbarTitle(mode: AcceptTestMode): TextRes {
        // Only START_EXERCISE gets its own title. Every other mode, including BUY and DOWNLOADING,
        // shows the get-book title.
        return if (mode == AcceptTestMode.START_EXERCISE) {
            TextRes.AcceptTestToolbarStartExerciseTitle
        } else {
            TextRes.AcceptTestToolbarGetBookTitle
        }
    }

    /**
     * isDownloaded receives the callers' isSubjectPresent. cardsCount goes into whichever text
     * resource is chosen before the string is resolved.
     */
    private fun getDescription(accentColor: Int, isDownloaded: Boolean, cardsCount: Int): HtmlSource {
        val description = if (isDownloaded) {
            TextRes.AcceptTestDownloadedDescription(cardsCount)
        } else {
            TextRes.AcceptTestNotDownloadedDescription(cardsCount)
        }.let(resourcesManager::getString)
            .let { message ->
                sharedHtmlSourceCreator.fromHtml(
                    html = message,
                    args = HtmlSourceArgs(accentColor = accentColor)
                )
            }
        return description
    }

    private fun getWarningMessage(isUserInStrictMode: Boolean, userContent: Boolean): TextRes? {
        // Strict mode wins over user content. For example, strict mode with user content yields
        // the strict-mode warning, and neither condition yields null.
        return when {
            isUserInStrictMode ->
                TextRes.AcceptTestStrictModeWarning

            userContent -> {
                TextRes.AcceptTestUserContentWarning
            }

            else -> null
        }
    }
}
