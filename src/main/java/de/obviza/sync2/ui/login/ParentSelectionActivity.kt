/*
 * Shows the parent selection screen with a toolbar; the parent account button opens registration,
 * and the toolbar home arrow behaves like the back key.
 */
package de.obviza.sync2.ui.login

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import de.obviza.freeversion.beta.R
import de.obviza.sync2.ui.base.BaseSync2Activity

class ParentSelectionActivity : BaseSync2Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sync2_activity_parent_selection)
        window.setBackgroundDrawable(null)
        initToolBar()

        findViewById<View>(R.id.parentAccountButton).setOnClickListener {
            startActivity(RegistrationActivity.getIntent(this))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item is still passed on to the superclass below, so its result decides whether
        // the event counts as handled.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
