package de.obviza.sync2.dto;

/**
 * Where the user first heard of the app, as answered in the survey.
 */
public class UserFirstSource extends BaseBusinessObject {

    private String firstSource;
    private String secondSource;

    public String getFirstSource() {
        return firstSource;
    }

    public void setFirstSource(String firstSource) {
        this.firstSource = firstSource;
    }

    public String getSecondSource() {
        return secondSource;
    }

    public void setSecondSource(String secondSource) {
        this.secondSource = secondSource;
    }
}
