/*
 * Maps a user's roles to an ordered array of leaderboard tabs and turns a view pager position into
 * a fixed tab id. getTabsForUserLeaderboard picks one of the static arrays by testing roles in a
 * fixed order. getTabId indexes that array with the pager position. The array order sets the pager
 * order, while each enum constant keeps the same id whatever its position.
 */
package de.obviza.sync2.ui.leaderboard;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;

public class LeaderBoardTabUtils {

	/**
	 * Fixed ids carried by each Tab, not pager positions: in parentTabs position 1 is ALL_SCHOOLS,
	 * whose id is 2.
	 */
	public static final int ALL_USERS_TAB = 0;
	public static final int MY_SCHOOL_TAB = 1;
	public static final int ALL_SCHOOLS_TAB = 2;
	public static final int FAVORITE_SCHOOLS_TAB = 3;
	public static final int FAMILY_TAB_TAB = 4;

	private static final Tab[] childTabs = new Tab[]
			{Tab.ALL_USERS, Tab.MY_SCHOOL, Tab.ALL_SCHOOLS, Tab.FAVORITE_SCHOOLS, Tab.MY_FAMILY};


	private static final Tab[] teacherTabs = new Tab[]
			{Tab.ALL_USERS, Tab.MY_SCHOOL, Tab.ALL_SCHOOLS, Tab.FAVORITE_SCHOOLS, Tab.MY_FAMILY};

	private static final Tab[] parentTabs = new Tab[]
			{Tab.ALL_USERS, Tab.ALL_SCHOOLS, Tab.FAVORITE_SCHOOLS, Tab.MY_FAMILY};

	private static final Tab[] adultTabs = new Tab[] {Tab.ALL_USERS};


	public static Tab[] getTabsForUserLeaderboard(UserEntity user) {
		Tab[] tabs;
		// The first matching check wins, so a user with both student and adult roles gets
		// childTabs; teachers also get childTabs.
		if (user.hasStudentRole() || user.hasTeacherRole()) {
			tabs = childTabs;
		} else if (user.hasAdultRole()) {
			tabs = adultTabs;
		} else if (user.hasParentRole()) {
			tabs = parentTabs;
		} else {
			// unknown user, treat as child
			tabs = childTabs;
		}
		return tabs;
	}


	public static int getTabId(int viewPagerPosition, UserEntity user) {
		// The position is not bounds checked: adult users only have position 0, and any other
		// position throws ArrayIndexOutOfBoundsException.
		return getTabsForUserLeaderboard(user)[viewPagerPosition].getTabId();
	}


	public enum Tab {
		ALL_USERS(R.string.tab_leaderboard_all_users, R.drawable.ic_icon_group, ALL_USERS_TAB),
		ALL_SCHOOLS(R.string.tab_leaderboard_all_schools, R.drawable.ic_icon_challenge, ALL_SCHOOLS_TAB),
		MY_SCHOOL(R.string.tab_leaderboard_my_school, R.drawable.ic_icon_my_school, MY_SCHOOL_TAB),
		FAVORITE_SCHOOLS(R.string.tab_leaderboard_favorite_schools, R.drawable.ic_star_grey, FAVORITE_SCHOOLS_TAB),
		MY_FAMILY(R.string.tab_leaderboard_family, R.drawable.ic_icon_family_current, FAMILY_TAB_TAB),;

		private int tabNameRes;
		private int tabIcon;
		private int tabId;

		Tab(int tabNameRes, int tabIcon, int tabId) {
			this.tabNameRes = tabNameRes;
			this.tabIcon = tabIcon;
			this.tabId = tabId;
		}

		public int getTabNameRes() {
			return tabNameRes;
		}

		public int getTabIcon() {
			return tabIcon;
		}

		public int getTabId() {
			return tabId;
		}
	}
}
