/*
 * Chooses which Learn Center banner to show by asking a prioritized set of banner helpers in turn.
 * It also serves each banner's data bundle and passes dismissals on to BannerDataManager. The
 * helpers sit in an insertion-ordered map keyed by banner id, and that order is the priority.
 * getLearnCenterBannerFlow collects each helper's banner flow lazily and moves to the next helper
 * only when the current one completes without producing a non-null banner.
 */
package de.obviza.shared.data.repository.banner

import de.obviza.shared.data.data_manager.banner.BannerDataManager
import de.obviza.shared.data.repository.banner.helper.BannerHelper
import de.obviza.shared.data.repository.banner.helper.impl.AddEmailBannerHelper
import de.obviza.shared.data.repository.banner.helper.impl.ClientFeedbackBannerHelper
import de.obviza.shared.data.repository.banner.helper.impl.DefaultBannerHelper
import de.obviza.shared.data.repository.banner.helper.impl.FinishFirstPracticeBannerHelper
import de.obviza.shared.data.repository.banner.helper.impl.FreeContentBannerHelper
import de.obviza.shared.data.repository.banner.helper.impl.LearnTodayBannerHelper
import de.obviza.shared.data.repository.banner.helper.impl.PremiumExpiredBannerHelper
import de.obviza.shared.data.repository.banner.helper.impl.PremiumTrialBannerHelper
import de.obviza.shared.data.repository.banner.helper.impl.TeacherReprofileBannerHelper
import de.obviza.shared.data.repository.banner.helper.impl.WelcomeBannerHelper
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.LearnCenterBannerId
import de.obviza.shared.domain.model.learn_center.LearnCenterBannerModel
import de.obviza.shared.domain.repository.banner.LearnCenterBannerRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.transformWhile

class LearnCenterBannerRepositoryImpl(
    teacherReprofileBannerHelper: TeacherReprofileBannerHelper,
    finishFirstPracticeBannerHelper: FinishFirstPracticeBannerHelper,
    learnTodayBannerHelper: LearnTodayBannerHelper,
    clientFeedbackBannerHelper: ClientFeedbackBannerHelper,
    addEmailBannerHelper: AddEmailBannerHelper,
    premiumTrialBannerHelper: PremiumTrialBannerHelper,
    premiumExpiredBannerHelper: PremiumExpiredBannerHelper,
    freeContentBannerHelper: FreeContentBannerHelper,
    welcomeBannerHelper: WelcomeBannerHelper,
    defaultBannerHelper: DefaultBannerHelper,
    private val bannerDataManager: BannerDataManager
) : LearnCenterBannerRepository {

    /**
     * mapOf keeps insertion order, so the order of these entries is the priority that
     * getSequencedHandlersFlow walks. For example, WELCOME is checked before LEARN_TODAY, and
     * reordering entries changes which banner wins.
     */
    private val orderedHelpers: Map<LearnCenterBannerId, BannerHelper> = mapOf(
        LearnCenterBannerId.TEACHER_REPROFILE to teacherReprofileBannerHelper,
        LearnCenterBannerId.WELCOME to welcomeBannerHelper,
        LearnCenterBannerId.FINISH_FIRST_PRACTICE to finishFirstPracticeBannerHelper,
        LearnCenterBannerId.LEARN_TODAY to learnTodayBannerHelper,
        LearnCenterBannerId.CLIENT_FEEDBACK to clientFeedbackBannerHelper,
        LearnCenterBannerId.ADD_MAIL to addEmailBannerHelper,
        LearnCenterBannerId.PREMIUM_TRIAL to premiumTrialBannerHelper,
        LearnCenterBannerId.PREMIUM_EXPIRED to premiumExpiredBannerHelper,
        LearnCenterBannerId.FREE_CONTENT to freeContentBannerHelper,
        LearnCenterBannerId.DEFAULT to defaultBannerHelper
    )

    /**
     * The Result fails with an IllegalStateException when the id has no helper here and also when
     * the helper returns a null bundle. runCatching also captures any exception thrown by the
     * helper.
     */
    override fun getBannerDataBundle(bannerId: LearnCenterBannerId): Result<DataBundle> =
        runCatching { orderedHelpers[bannerId]?.getDataBundle() ?: error("Banner with id [$bannerId] does not have Data bundle")  }

    override fun getLearnCenterBannerFlow(): Flow<LearnCenterBannerModel> = getSequencedHandlersFlow()

    override fun dismissBanner(learnCenterBannerId: LearnCenterBannerId) {
        bannerDataManager.dismissBanner(learnCenterBannerId)
    }

    // Walks the helpers in order and stays with the first one whose flow yields a non-null banner.
    private fun getSequencedHandlersFlow(): Flow<LearnCenterBannerModel> = orderedHelpers.values
        .asFlow()
        .transformWhile { bannerHandler ->
            var useNextHandler = true
            // Each helper value, nulls included, is forwarded until the first non-null one. That
            // means a collection yields at most one banner, and later helpers are never collected.
            emitAll(bannerHandler.getBannerFlow().transformWhile { bannerModel ->
                useNextHandler = bannerModel == null
                emit(bannerModel)
                // Returning false right after a non-null banner cancels this helper's flow. A
                // helper whose flow emits only nulls and never completes keeps the walk on that
                // helper.
                useNextHandler.not()
            })
            // Stays true when the helper's flow completed empty or only with nulls. For example,
            // if A emits null and completes and then B emits null followed by X, only X is
            // delivered downstream.
            useNextHandler
        }
        .filterNotNull()
}
