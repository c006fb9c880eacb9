/*
 * Records the chosen language, publisher and location for filtering shop books, each null when
 * unset, and implements Serializable so the whole selection can be serialized.
 */
package de.obviza.sync2.ui.market.models;

import android.text.TextUtils;

import de.obviza.freeversion.beta.R;

import java.io.Serializable;

public class SelectedFilter implements Serializable {
    /**
     * The type constants take their values from generated resource ids rather than fixed literals.
     */
    public static final int TYPE_LANGUAGE = R.id.filter_language_loader;
    public static final int TYPE_LOCATION = R.id.filter_location_loader;
    public static final int TYPE_PUBLISHER = R.id.filter_publisher_loader;

    private String language;
    private String publisher;
    private String location;

    public SelectedFilter() {
    }

    public SelectedFilter(String language, String publisher, String location) {
        this.language = language;
        this.publisher = publisher;
        this.location = location;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        // Each setter toggles. Passing the value already set clears it to null, and any other
        // value replaces it. For example, after setLanguage("de"), a second setLanguage("de")
        // leaves null.
        this.language = TextUtils.equals(this.language, language) ? null : language;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = TextUtils.equals(this.publisher, publisher) ? null : publisher;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = TextUtils.equals(this.location, location) ? null : location;
    }

    /**
     * Null-safe test for whether at least one criterion is set. An empty string counts as set,
     * since only null is tested.
     */
    public static boolean hasFilter(SelectedFilter filter) {
        if (filter == null) return false;
        return filter.getLanguage() != null
                || filter.getLocation() != null
                || filter.getPublisher() != null;
    }
}
