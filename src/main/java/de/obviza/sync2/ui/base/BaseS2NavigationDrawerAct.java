/*
 * Adds navigation-drawer handling to every content layout. Each setContentView overload calls
 * initViews, which installs the toolbar as action bar, finds the side menu fragment and attaches a
 * drawer toggle that also serves as the drawer's listener. Opening the drawer refreshes the side
 * menu and starts a runnable that updates the last-sync time every five seconds, until the drawer
 * closes or the activity pauses. Opening and closing both invalidate the options menu, so the
 * title and keyboard state follow the drawer.
 */
package de.obviza.sync2.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.ui.home.HomeActivity;
import de.obviza.sync2.ui.home.SideMenuFragment;

public class BaseS2NavigationDrawerAct extends BaseSync2Activity
        implements SideMenuFragment.OnMenuItemClickedListener {

    /**
     * Created anew by initViews on each setContentView call. onPostCreate, onConfigurationChanged
     * and onOptionsItemSelected all need it to exist.
     */
    protected ActionBarDrawerToggle mActionBarDrawerToggle;

    public DrawerLayout mDrawerLayout;
    protected SideMenuFragment mSideMenuFragment;
    private DrawerCallback mDrawerListener;
    /**
     * Navigation mode recorded in onPostCreate. Once the drawer closes, the title is shown again
     * only if this mode was standard.
     */
    private int mActBarNavigationMode;

    /**
     * Created in initViews. onPause and the drawer callbacks use it, so a content view must be set
     * before those run.
     */
    private Handler updateHandler;

    /**
     * initViews runs after super so that the toolbar and drawer of the new layout can be found.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initViews();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this screen. It reorders the home activity to the front, reusing an
        // existing instance if one exists.
        startActivity(HomeActivity.getIntent(this).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        ActionBar actionBar = getSupportActionBar();

        if (null == actionBar) {
            return false;
        }

        // Called again after every drawer open or close through invalidateOptionsMenu.
        if (isDrawerOpened()) {

            actionBar.setDisplayShowTitleEnabled(true);

            try {

                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                // Any failure is ignored, for example when no view has focus and the token cannot
                // be read.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

            } catch (Exception e) {
                //NO-OP
            }

            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        } else {
            // Example: if the action bar was in standard mode at onPostCreate, closing the drawer
            // shows the title again. Any other mode hides it.
            actionBar.setDisplayShowTitleEnabled(mActBarNavigationMode == ActionBar.NAVIGATION_MODE_STANDARD);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mActionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (mActionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

        // Runs after onCreate, so the action bar set up by initViews already exists.
        mActBarNavigationMode = getSupportActionBar().getNavigationMode();

        mActionBarDrawerToggle.syncState();

        // Sets the indicator to the fully open (1) or closed (0) state, so a drawer restored open
        // shows the matching icon.
        if (mDrawerLayout.isDrawerOpen(Gravity.START | Gravity.LEFT)) {
            mActionBarDrawerToggle.onDrawerSlide(mDrawerLayout, 1f);
        } else {
            mActionBarDrawerToggle.onDrawerSlide(mDrawerLayout, 0f);
        }
    }

    @Override
    protected void onHomeClick() {

        // Home toggles the drawer instead of navigating up.
        if (mDrawerLayout.isDrawerOpen(Gravity.START | Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.START | Gravity.LEFT);
        } else {
            mDrawerLayout.openDrawer(Gravity.START | Gravity.LEFT);
        }
    }

    private Runnable timeUpdaterRunnable = new Runnable() {
        @Override
        public void run() {

            if (mSideMenuFragment != null) {

                mSideMenuFragment.updateUserLastSync(UserManager.getInstance().getUser());
            }

            // Reposts itself every 5000 ms. Only removeCallbacks on drawer close or on pause stops
            // the loop.
            updateHandler.postDelayed(this, 5 * 1000);
        }
    };

    //region - P6ActionBarDrawerToggle

    class P6ActionBarDrawerToggle extends ActionBarDrawerToggle {

        DrawerLayout drawerLayout;

        public P6ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes,
                                       int closeDrawerContentDescRes) {

            super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);

            this.drawerLayout = drawerLayout;
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);

            // Uses a hardware layer only while the drawer is open; the layer is dropped again on
            // close.
            drawerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            // isOldSync returns false in this class, so these side-menu updates run unless a
            // subclass overrides it.
            if (!isOldSync()) {

                mSideMenuFragment.updateLibraryItem();
                mSideMenuFragment.disableLibraryAndGame();
                updateHandler.post(timeUpdaterRunnable);
                mSideMenuFragment.updateUserIcon(UserManager.getInstance().getUser());
            }

            // Makes onPrepareOptionsMenu recompute the title and hide the keyboard for the new
            // drawer state.
            invalidateOptionsMenu();

            if (mDrawerListener != null) {
                mDrawerListener.onDrawerOpened(drawerView);
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);

            // Stops the five-second last-sync refresh started on open.
            updateHandler.removeCallbacks(timeUpdaterRunnable);

            drawerView.setLayerType(View.LAYER_TYPE_NONE, null);

            invalidateOptionsMenu();

            if (mDrawerListener != null) {
                mDrawerListener.onDrawerClosed(drawerView);
            }
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            super.onDrawerSlide(drawerView, slideOffset);
            if (mDrawerListener != null) {
                mDrawerListener.onDrawerSlide(drawerView, slideOffset);
            }
        }
    }

    /**
     * Gives every drawer callback an empty body, so a listener overrides only the ones it needs.
     * onDrawerStateChanged is never forwarded by the toggle.
     */
    public static abstract class DrawerCallback implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerClosed(View drawerView) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    }

    //endregion

    //region - OnMenuItemClickedListener

    @Override
    public void onItemClicked() {
        // Closes the drawer after any side menu item is chosen.
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    //endregion

    //region - Init

    public boolean isDrawerOpened() {
        return mDrawerLayout.isDrawerOpen(Gravity.START | Gravity.LEFT);
    }

    public void setDrawerListener(DrawerCallback listener) {
        mDrawerListener = listener;
    }

    /**
     * Must run after each content view is set, because every reference it stores points into the
     * current layout.
     */
    void initViews() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The side menu is found by the tag text from the string resource, so the layout must add
        // it under that tag.
        mSideMenuFragment = (SideMenuFragment) getSupportFragmentManager()
                .findFragmentByTag(getResources().getString(R.string.side_menu_fragment));

        // Passes 0 for both accessibility description resources.
        mActionBarDrawerToggle = new P6ActionBarDrawerToggle(this, mDrawerLayout, 0, 0);
        mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);

        // The toggle becomes the drawer's single listener. Outside callbacks reach it only through
        // setDrawerListener.
        mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);

        if (null != mSideMenuFragment) {
            mSideMenuFragment.setOnMenuItemClickedListener(this);
        }

        // Each call makes a new Handler on the calling thread's looper.
        updateHandler = new Handler();
    }

    //endregion

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status bar height by resource name. It returns 0 when the platform
        // has no such resource.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the periodic refresh while the activity is not in the foreground.
        updateHandler.removeCallbacks(timeUpdaterRunnable);
    }

    public ActionBarDrawerToggle getmActionBarDrawerToggle() {
        return mActionBarDrawerToggle;
    }

    /**
     * Returns false here. The drawer-open refresh depends on this value.
     */
    public boolean isOldSync() {
        return false;
    }
}
