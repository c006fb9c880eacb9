/*
 * Holds one leaderboard result: a page of user entries, the current user's own entry kept apart
 * from the page, and overall counts. LeaderboardUserInfoLoader reads the page and writes avatar
 * images into its entries in place.
 */
package de.obviza.sync2.ui.leaderboard.model;

import java.util.List;

public class LeaderboardUserInfo {
    private int numUsers;
    private long learnedCardsByAll;
    private String userId;
    private UserBoardStatistic currentUser;
    private List<UserBoardStatistic> page;

    public List<UserBoardStatistic> getPage() {
        return page;
    }

    /**
     * Setter for the list that getPage returns. The list itself is stored, not copied.
     */
    public void setData(List<UserBoardStatistic> page) {
        this.page = page;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getNumUsers() {
        return numUsers;
    }

    public void setNumUsers(int numUsers) {
        this.numUsers = numUsers;
    }

    public UserBoardStatistic getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserBoardStatistic currentUser) {
        this.currentUser = currentUser;
    }

    public long getLearnedCardsByAll() {
        return learnedCardsByAll;
    }

    public void setLearnedCardsByAll(long learnedCardsByAll) {
        this.learnedCardsByAll = learnedCardsByAll;
    }
}
