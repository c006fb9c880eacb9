/*
 * Holds one school's row in the leaderboard: its id and address, whether it is the user's own
 * school or a favourite, and its standing in points, position, card counts and number of users.
 * Only the two flags have setters, so they are the only values that can change once the object has
 * its data. Every other field is read through its getter alone.
 */
package de.obviza.sync2.ui.leaderboard.model;

/**
 * A school of the leaderboard: its address, whether it is the user's (mine) or a favourite, and its standing.
 */
public class School {

    private int id;
    private String name;
    private String street;
    private String zip;
    private String city;
    private String countryRegionName;
    private boolean mine;
    private boolean favorite;
    private int points;
    private int position;
    private int learnedCards;
    private int learnedCardsForTest;
    private int activatedCards;
    private int numUser;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
    }

    public String getZip() {
        return zip;
    }

    public String getCity() {
        return city;
    }

    public String getCountryRegionName() {
        return countryRegionName;
    }

    public boolean isMine() {
        return mine;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * The setter writes only this field, and nothing else in the class reacts to the change.
     */
    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getPoints() {
        return points;
    }

    public int getPosition() {
        return position;
    }

    public int getLearnedCards() {
        return learnedCards;
    }

    public int getLearnedCardsForTest() {
        return learnedCardsForTest;
    }

    public int getActivatedCards() {
        return activatedCards;
    }

    public int getNumUser() {
        return numUser;
    }
}
