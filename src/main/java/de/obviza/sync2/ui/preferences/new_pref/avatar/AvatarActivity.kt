/*
 * Shows the avatar screen from a view binding and clears the current user's avatar banner flag
 * each time the screen opens. It also closes itself when the toolbar's home button is pressed.
 */
package de.obviza.sync2.ui.preferences.new_pref.avatar

import android.os.Bundle
import android.view.MenuItem

import de.obviza.freeversion.beta.databinding.Sync2ActivityAvatarBinding
import de.obviza.sync2.manager.UserManager
import de.obviza.sync2.ui.base.BaseSync2Activity
import de.obviza.util.SharedPreferencesUtils
import de.obviza.vtrainer.ApplicationTrainer

import kotlin.LazyThreadSafetyMode

class AvatarActivity : BaseSync2Activity() {

    /**
     * The NONE lazy mode skips locking, so the binding must only be read on the main thread, as
     * onCreate does.
     */
    private val binding: Sync2ActivityAvatarBinding by lazy(mode = LazyThreadSafetyMode.NONE) {
        Sync2ActivityAvatarBinding.inflate(layoutInflater)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(null)
            // The banner preference key ends with the user's DNS id, so the flag is cleared only
            // for the signed-in user.
            setContentView(binding.root)
        /* Remove Banner when opening Avatars page for the first time */
        SharedPreferencesUtils.setBoolean(
                ApplicationTrainer.appContext,
                "avatars_banner${UserManager.getInstance()?.user?.userDnsId}",
                false
        )

        initToolBar()


            }



    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item is the toolbar's up arrow, and pressing it simply ends this activity.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
