/*
 * Describes one user's row on a leaderboard: rank position, card and typing counts, points,
 * identity and avatar data. LeaderboardUserInfoLoader sets avatarImage on each entry after the
 * request, using the local avatar table. Every accessor simply reads or writes its field; unset
 * ints read as 0 and the boolean reads as false.
 */
package de.obviza.sync2.ui.leaderboard.model;

public class UserBoardStatistic {
    private int position;
    private int activatedCards;
    private int learnedCards;
    private int learnedCardsForTest;
    private int typedLetters;
    private int points;
    private String userId;
    private boolean useFirstName;
    /**
     * Key compared with AvatarEntity.getAvatarId when the loader looks up an image. An empty or
     * null value stops the lookup for this entry.
     */
    private String userAvatarId;
    /**
     * Receives the matching avatar's media id. It is left unchanged when no avatar matches or when
     * userAvatarId is empty.
     */
    private String avatarImage;

    private String userName;

    public int getActivatedCards() {
        return activatedCards;
    }

    public void setActivatedCards(int activatedCards) {
        this.activatedCards = activatedCards;
    }

    public int getLearnedCards() {
        return learnedCards;
    }

    public void setLearnedCards(int learnedCards) {
        this.learnedCards = learnedCards;
    }

    public int getLearnedCardsForTest() {
        return learnedCardsForTest;
    }

    public void setLearnedCardsForTest(int learnedCardsForTest) {
        this.learnedCardsForTest = learnedCardsForTest;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTypedLetters() {
        return typedLetters;
    }

    public void setTypedLetters(int typedLetters) {
        this.typedLetters = typedLetters;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isUseFirstName() {
        return useFirstName;
    }

    public void setUseFirstName(boolean useFirstName) {
        this.useFirstName = useFirstName;
    }

    public String getUserAvatarId() {
        return userAvatarId;
    }

    public void setUserAvatarId(String userAvatarId) {
        this.userAvatarId = userAvatarId;
    }

    public String getAvatarImage() {
        return avatarImage;
    }

    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }


}
