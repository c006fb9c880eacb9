/*
 * Shows report pages in a view pager under a tab strip, and passes the subject id from the
 * launching intent to the page adapter. onCreate inflates the binding and sets up the toolbar,
 * then builds the adapter, the selection listener, the tab mediator and the tab margins, in that
 * order. Each tab gets a custom view with a title and a premium label, and the selection listener
 * recolors that title. Menu items close the screen, open a phase duration dialog, or share the app
 * unless the user is in strict mode.
 */
package de.obviza.sync2.ui.reports.monster

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.obviza.freeversion.beta.R
import de.obviza.freeversion.beta.databinding.ActivityReportsMonsterBinding
import de.obviza.sync2.manager.UserManager
import de.obviza.sync2.ui.base.BaseSync2Activity
import de.obviza.sync2.ui.home.HomeActivity
import de.obviza.sync2.ui.reports.monster.adapter.ReportsPageAdapter
import de.obviza.sync2.util.deeplinks.DeepLinkShareHelper
import de.obviza.sync2.util.event.AmplitudeEventHelper
import de.obviza.sync2.util.theme.ThemeUtil
import kotlin.LazyThreadSafetyMode

class ReportsMonsterActivity : BaseSync2Activity() {

    companion object {

        /**
         * Both this activity's intent extra and the fragment arguments use this key, so senders
         * and readers must go through the constant.
         */
        const val SUBJ_ID = "subjec_id"

        /**
         * The subject id goes in as an extra and is read back in setupTabsAndViePager.
         */
        @JvmStatic
        fun getIntent(
            context: Context,
            subjectId: String
        ): Intent =
            Intent(context, ReportsMonsterActivity::class.java)
                .putExtra(SUBJ_ID, subjectId)
    }

    /**
     * Inflated on first access, inside setContentView; it is touched only from lifecycle and UI
     * callbacks, so no locking is used.
     */
    private val binding: ActivityReportsMonsterBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityReportsMonsterBinding.inflate(layoutInflater)
    }

    lateinit var pageAdapter: ReportsPageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes the window background drawable, so only the layout's own background is drawn.
        window.setBackgroundDrawable(null)

        setContentView(binding.root)

        initToolBar()

        // Must run after setContentView, because it touches binding views that are now attached to
        // the window.
        setupTabsAndViePager()
        binding.openLearnCentreButton.setOnClickListener { openLearnCentre() }
        AmplitudeEventHelper.logAmplitudeEvent(
            getString(R.string.amplitude_open_reports_general),
            null,
            null
        )
    }

    private fun setupTabsAndViePager() {
        // A missing extra becomes an empty subject id, which is still passed to the adapter.
        val subjectId = intent.extras?.getString(SUBJ_ID) ?: ""
        pageAdapter = ReportsPageAdapter(this, subjectId)
        binding.viewPager.adapter = pageAdapter
        // Registered before the mediator attaches, so the listener is already in place when the
        // mediator creates and selects tabs.
        addTabChangeListener()
        TabLayoutMediator(binding.tabs, binding.viewPager) { tab, position ->
            setupTabs(tab, position)
        }.attach()
        // Runs after attach because the tab views only exist once the mediator has populated the
        // strip.
        addMarginTabs()
    }

    private fun addTabChangeListener() {
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The non-null assertion holds only because setupTabs gives every mediator-created
                // tab a custom view.
                val title = tab.customView!!.findViewById<TextView>(R.id.title)
                title.setTextColor(
                    ThemeUtil.getAttributeColor(
                        this@ReportsMonsterActivity,
                        R.attr.mainActionTextColor
                    )
                )
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val title = tab.customView!!.findViewById<TextView>(R.id.title)
                title.setTextColor(
                    ThemeUtil.getAttributeColor(
                        this@ReportsMonsterActivity,
                        R.attr.mainTextColor
                    )
                )
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // do nothing
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.sync2_reports, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Home and info return true at once; the share branch falls through to the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.infoMenu -> {
                PhaseDurationDialogFragment().show(supportFragmentManager, null)
                return true
            }
            R.id.share_app -> {
                // In strict mode sharing is blocked and only a long toast is shown.
                if (UserManager.getInstance().user.isInStrictMode) {
                    Toast.makeText(this, R.string.strict_mode_locked_message, Toast.LENGTH_LONG)
                        .show()
                } else {
                    DeepLinkShareHelper.shareAppClick(
                        this,
                        DeepLinkShareHelper.SHARED_SCREEN_REPORTS
                    )
                    AmplitudeEventHelper.logAmplitudeEvent(
                        getString(R.string.amplitude_share_app),
                        null,
                        AmplitudeEventHelper.setShareParam(DeepLinkShareHelper.SHARED_SCREEN_REPORTS)
                    )
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupTabs(tab: TabLayout.Tab, position: Int) {
        val tabView = layoutInflater.inflate(R.layout.report_tab_item, null)
        val title = tabView.findViewById<TextView>(R.id.title)
        val premiumLabel = tabView.findViewById<TextView>(R.id.premiumLabel)

        // position indexes the list from ReportTabUtils.getReportsTabs(), so the adapter's page
        // count must not exceed that list's size.
        title.text = getString(ReportTabUtils.getReportsTabs()[position].tabResName)

        // Premium users get an invisible label, which keeps its space. Non-premium users see it on
        // every tab after the first, so position 2 shows it while position 0 keeps the layout's
        // default visibility.
        if (UserManager.getInstance().user.hasPremiumAccount()) {
            premiumLabel.visibility = View.INVISIBLE
        } else if (!UserManager.getInstance().user.hasPremiumAccount() && position > 0) {
            premiumLabel.visibility = View.VISIBLE
        }

        tab.customView = tabView
    }

    private fun addMarginTabs() {
        // Skips the last tab, so it gets no trailing margin: with 3 tabs, only tabs 0 and 1 get a
        // gap on their right.
        val count = binding.tabs.tabCount - 1
        for (i in 0 until count) {
            // The tab strip's first child is the container that holds the individual tab views.
            val tabView: View = (binding.tabs.getChildAt(0) as ViewGroup).getChildAt(i)
            val layoutParams =
                tabView.layoutParams as ViewGroup.MarginLayoutParams
            // setMargins takes pixels, so the gap is 8 px and does not scale with screen density.
            layoutParams.setMargins(0, 0, 8, 0)
            tabView.requestLayout()
        }
    }

    private fun openLearnCentre() {
        // REORDER_TO_FRONT brings an existing HomeActivity in the task to the front instead of
        // stacking a new one.
        startActivity(HomeActivity.getIntent(this).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
    }
}
