/*
 * Shows avatar groups in a list and lets the user pick one as their avatar. On view creation it
 * clears a per-user banner flag and sets up the adapter with the stored avatar id. It then starts
 * a loader that reads groups from the local database and, when the network is up, fetches avatars
 * from the server. A successful fetch replaces the stored groups and avatars and restarts the same
 * loader, so the list is redrawn from the fresh data. A click stores the chosen id, updates the
 * adapter's selection, starts a sync and records analytics.
 */
package de.obviza.sync2.ui.preferences.new_pref.avatar

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import de.obviza.freeversion.beta.R
import de.obviza.freeversion.beta.databinding.FragmentAvatarBinding
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.db.content.dao.AvatarDao
import de.obviza.sync2.db.content.dao.AvatarGroupDao
import de.obviza.sync2.db.content.entity.AvatarEntity
import de.obviza.sync2.db.content.entity.PhaseEntity
import de.obviza.sync2.dto.OperationType
import de.obviza.sync2.dto.avatars.AvatarGroupDto
import de.obviza.sync2.dto.avatars.AvatarResponse
import de.obviza.sync2.dto.avatars.UserAvatarDto
import de.obviza.sync2.manager.UserManager
import de.obviza.sync2.preferences.Preferences
import de.obviza.sync2.receiver.NetworkStateReceiver
import de.obviza.sync2.request.RestClientHelper
import de.obviza.sync2.service.SyncService
import de.obviza.sync2.ui.base.temp.BaseFragment
import de.obviza.sync2.ui.base.temp.RecyclerClickListener
import de.obviza.sync2.ui.base.temp.viewBinding
import de.obviza.sync2.ui.home.HomeActivity
import de.obviza.sync2.util.event.AmplitudeEventHelper
import de.obviza.util.SharedPreferencesUtils
import de.obviza.vtrainer.ApplicationTrainer
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class FragmentAvatar : BaseFragment(R.layout.fragment_avatar),
    LoaderManager.LoaderCallbacks<List<AvatarGroup>> {
    private val binding by viewBinding(FragmentAvatarBinding::bind)
    /**
     * Created in onViewCreated; onLoadFinished and onAvatarClick both use it, so they rely on that
     * having run first.
     */
    private lateinit var avatarsAdapter: AvatarGroupAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager

    companion object {
        const val KEY_HIDE_HOME_BUTTON = "hide"

        @JvmStatic
        fun newInstance(hideHomeButton: Boolean): FragmentAvatar {
            val fragmentAvatar = FragmentAvatar()
            val bundle = Bundle()
            bundle.putBoolean(KEY_HIDE_HOME_BUTTON, hideHomeButton)
            fragmentAvatar.arguments = bundle
            return fragmentAvatar
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Visibility changes only when the key is present; without it the button keeps its layout
        // default. For example, true gives GONE and false gives VISIBLE.
        if (arguments?.containsKey(KEY_HIDE_HOME_BUTTON) == true) {
            binding.openLearnCentreButton.visibility = if (requireArguments().getBoolean(
                    KEY_HIDE_HOME_BUTTON,
                    false
                )
            ) View.GONE else View.VISIBLE
        }
        // The avatars banner is stored per user
        SharedPreferencesUtils.setBoolean(
            ApplicationTrainer.appContext,
            "avatars_banner" + UserManager.getInstance()?.user?.userDnsId,
            false
        )
        linearLayoutManager = LinearLayoutManager(context)
        binding.avatarList.apply {
            avatarsAdapter = AvatarGroupAdapter(binding.avatarList, RecyclerClickListener { avatar: Avatar, position: Int ->
                onAvatarClick(avatar, position)
            })
            // The stored value is cast to String, so the preference must hold a String here.
            val selectedAvatarId = Preferences.USER_AVATAR_ID.getValue(activity) as String
            avatarsAdapter.setSelectedAvatarId(selectedAvatarId)
            layoutManager = linearLayoutManager
            adapter = avatarsAdapter
        }

        binding.openLearnCentreButton.setOnClickListener {
            startActivity(HomeActivity.getIntent(activity).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            activity?.finish()
        }
        binding.progress.visibility = View.VISIBLE
        // restartLoader drops any earlier loader with this id and builds a new one through
        // onCreateLoader, so cached avatars load even offline. The progress bar shown above is
        // hidden in onLoadFinished.
        loaderManager.restartLoader(R.id.avatars_loader, null, this)
        // Without a network only the cached avatars are shown and no fetch is made.
        if (NetworkStateReceiver.isNetworkAvailable(context)) {
            getAndStoreAvatars(
                ContentDAOFactory.getAvatarGroupDao(),
                ContentDAOFactory.getAvatarDao()
            )
        }

    }

    /**
     * The selection is saved to preferences first, then the adapter highlights it using the
     * clicked position.
     */
    private fun onAvatarClick(avatar: Avatar, position: Int) {
        Preferences.USER_AVATAR_ID.setValue(activity, avatar.id)
        avatarsAdapter.updateSelectedAvatar(avatar, position)
        SyncService.syncOneItem(PhaseEntity("fake"), OperationType.CREATE_UPDATE)
        // Sets the avatar id as a user property and also logs a selection event carrying the same
        // id.
        Amplitude.getInstance().identify(Identify().set("avatar", avatar.id))
        AmplitudeEventHelper.logAmplitudeEvent(
            getString(R.string.amplitude_selected_avatar), null, AmplitudeEventHelper.setAvatarId(
                avatar.id
            )
        )
    }

    /**
     * Reads the selected avatar id each time a loader is built, so a later restart picks up a
     * newly chosen id.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<AvatarGroup>> {
        return AvatarsLoader(
            requireContext(),
            Preferences.USER_AVATAR_ID.getValue(activity) as String,
            ContentDAOFactory.getAvatarGroupDao()
        )
    }

    /**
     * Progress is hidden on every finish, but the adapter data is replaced only for a non-empty
     * result, so a null or empty list keeps the previous groups.
     */
    override fun onLoadFinished(loader: Loader<List<AvatarGroup>>, data: List<AvatarGroup>?) {
        activity?.runOnUiThread(Runnable {
            binding.progress.visibility = View.GONE
        })
        if (data != null && data.isNotEmpty()) {
            avatarsAdapter.avatarsGroup = data
            avatarsAdapter.notifyDataSetChanged()
        }
    }

    override fun onLoaderReset(loader: Loader<List<AvatarGroup>>) {}

    /**
     * The request is asynchronous: results arrive in the callback, which is where the stored data
     * gets replaced.
     */
    fun getAndStoreAvatars(avatarGroupDao: AvatarGroupDao, avatarDao: AvatarDao) {
        try {
            val cb: Callback<AvatarResponse> = object : Callback<AvatarResponse> {
                override fun success(avatarResponse: AvatarResponse?, response: Response) {
                    try {
                        if (avatarResponse != null) {
                            val avatarGroups = avatarResponse.avatarGroups
                            // Both tables are cleared before inserting, so the stored data matches
                            // the response; if a save throws, the catch below only prints the
                            // trace.
                            avatarGroupDao.deleteAll()
                            avatarDao.deleteAll()
                            for (avatarGroupDto: AvatarGroupDto in avatarGroups.values) {
                                for (userAvatarDto: UserAvatarDto in avatarGroupDto.userAvatars) {
                                    // Each avatar is saved in its own one-element list, tagged
                                    // with the id of the group it came from. For example, two
                                    // groups of three avatars give six saveAvatars calls.
                                    val avatars: MutableList<AvatarEntity> = java.util.ArrayList()
                                    avatars.add(
                                        AvatarEntity(
                                            userAvatarDto,
                                            avatarGroupDto.groupId
                                        )
                                    )
                                    avatarDao.saveAvatars(avatars)
                                }
                            }
                            // Groups are saved only after all of their avatars.
                            avatarGroupDao.saveAvatarsGroup(avatarGroups)
                            // The restart is posted to the UI thread and skipped when the fragment
                            // has no activity.
                            activity?.runOnUiThread {
                                loaderManager.restartLoader(R.id.avatars_loader, null, this@FragmentAvatar)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Failures are ignored, so the list stays on what the loader read from the
                // database.
                override fun failure(error: RetrofitError) {}
            }
            // Exceptions raised while sending the request are caught and printed, so the screen
            // still works from cached data.
            RestClientHelper.getRestClientInstance()
                .getUserAvatars(cb)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
