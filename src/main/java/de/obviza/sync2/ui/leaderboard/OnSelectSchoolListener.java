/*
 * Callback receiving a chosen school's id, type, name, city and info.
 */
package de.obviza.sync2.ui.leaderboard;

public interface OnSelectSchoolListener {

	void updateSchool(int schoolId, int type, String name, String city, String info);
}
