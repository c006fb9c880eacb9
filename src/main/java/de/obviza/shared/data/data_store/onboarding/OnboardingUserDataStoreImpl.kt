/*
 * Supplies onboarding data to the domain layer. This covers a live list of saved users with their
 * avatar paths resolved, a bundle for switching back to the old app, whether that switch is
 * offered, and a login bundle built from autologin parameters. The methods that return Result wrap
 * their work in runCatching, so errors come back as failed Results rather than thrown exceptions.
 */
package de.obviza.shared.data.data_store.onboarding

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.core.domain.utl.DebugModeProvider
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.media_manager.GlobalMediaDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.mapper.onboarding.OnboardingUserModelMapper
import de.obviza.shared.domain.data_store.onboarding.OnboardingUserListDataStore
import de.obviza.shared.domain.model.onboarding.OnboardingUserModel
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingLoginDataBundle
import de.obviza.shared.domain.model.settings.bundle.OldAppDataBundle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class OnboardingUserDataStoreImpl(
    private val userDataManager: UserDataManager,
    private val onboardingUserModelMapper: OnboardingUserModelMapper,
    private val mediaDataManager: GlobalMediaDataManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
    private val analyticsManager: AnalyticsManager,
    private val debugModeProvider: DebugModeProvider
) : OnboardingUserListDataStore {
    override fun getOnboardingUserListFlow(): Flow<List<OnboardingUserModel>> {
        // Every new upstream list is mapped again in full. A user without an avatarMediaId gets a
        // null avatar path, and no media lookup is made for that user. Otherwise the path is
        // looked up from the media id together with the user's userDnsId.
        return userDataManager.getOnboardingUserDataFlow()
            .map { onboardingUserDataList ->
                onboardingUserDataList.map { onboardingUserData ->
                    val userAvatarImagePath = onboardingUserData
                        .avatarMediaId
                        ?.let { mediaId ->
                            mediaDataManager.getUserAvatarMediaPath(
                                mediaId = mediaId,
                                userId = onboardingUserData.userDnsId
                            )
                        }
                    onboardingUserModelMapper.toModel(onboardingUserData, userAvatarImagePath)
                }
            }
    }

    override suspend fun getOldAppDataBundle(): Result<OldAppDataBundle> {
        return runCatching {
            // The analytics event is sent before the bundle is built. If sendEvent throws, the
            // result is a failure and no bundle is returned.
            analyticsManager.sendEvent(amplitudeEventProvider.goToOldAppEvent)
            OldAppDataBundle((null))
        }
    }

    override fun getBackToOldAppActionAvailability(): Result<Boolean> {
        return runCatching {
            // The switch back is offered only outside debug mode. For example, isInDebug = true
            // yields Result.success(false).
            !debugModeProvider.isInDebug
        }
    }

    /**
     * Fails with [NullPointerException] if email or password is null.
     */
    override suspend fun getOnboardingLoginDataBundleByAutologinParams(
        email: String?,
        password: String?,
        postDeeplinkUrl: String?
    ): Result<OnboardingLoginDataBundle> {
        return runCatching {
            // runCatching captures the thrown exception, so callers receive a failed Result rather
            // than an exception. In the else branch, email and password are smart-cast to
            // non-null. postDeeplinkUrl is passed on as is, even when it is null.
            if(email == null || password == null){
                throw NullPointerException("email or/and password is null")
            }else{
                OnboardingLoginDataBundle(
                    email = email,
                    password = password,
                    postDeeplinkUrl = postDeeplinkUrl
                )
            }
        }
    }
}
