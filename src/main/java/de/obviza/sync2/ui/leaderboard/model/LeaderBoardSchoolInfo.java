/*
 * Holds the school leaderboard result returned by the school requests that SchoolLoader issues:
 * the user's own school, a list of schools and aggregate counts. It is a plain holder; every
 * getter returns the stored value and every setter overwrites it.
 */
package de.obviza.sync2.ui.leaderboard.model;

import java.util.List;

public class LeaderBoardSchoolInfo {
    private School mySchool;
    private int numSchools;
    private long learnedCardsByAll;
    private long mySchoolCanBeChangedIn;
    private int numSchoolsWithSamePoints;
    /**
     * Null until setSchools is called. getSchools returns this same list, so any change a caller
     * makes to it shows up here.
     */
    private List<School> schools;

    public School getMySchool() {
        return mySchool;
    }

    public void setMySchool(School mySchool) {
        this.mySchool = mySchool;
    }

    public long getMySchoolCanBeChangedIn() {
        return mySchoolCanBeChangedIn;
    }

    public void setMySchoolCanBeChangedIn(long mySchoolCanBeChangedIn) {
        this.mySchoolCanBeChangedIn = mySchoolCanBeChangedIn;
    }

    public int getNumSchools() {
        return numSchools;
    }

    public void setNumSchools(int numSchools) {
        this.numSchools = numSchools;
    }

    public long getLearnedCardsByAll() {
        return learnedCardsByAll;
    }

    public void setLearnedCardsByAll(long learnedCardsByAll) {
        this.learnedCardsByAll = learnedCardsByAll;
    }

    public int getNumSchoolsWithSamePoints() {
        return numSchoolsWithSamePoints;
    }

    public void setNumSchoolsWithSamePoints(int numSchoolsWithSamePoints) {
        this.numSchoolsWithSamePoints = numSchoolsWithSamePoints;
    }

    public List<School> getSchools() {
        return schools;
    }

    public void setSchools(List<School> schools) {
        this.schools = schools;
    }
}
