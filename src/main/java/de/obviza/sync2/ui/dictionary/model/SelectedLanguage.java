/*
 * Holds the user's primary and secondary dictionary languages, plus which of them a search should
 * use, and passes between Android components as a Parcelable. The search mode starts as BOTH and
 * is meant to hold one of the PRIMARY, SECONDARY or BOTH constants. Equality and hashing look only
 * at the two language strings.
 */
package de.obviza.sync2.ui.dictionary.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectedLanguage implements Parcelable {

    /**
     * These are the values for selectedLangForSearch; the setter does not check that a value is
     * one of them.
     */
    public static final int PRIMARY = 0, SECONDARY = 1, BOTH = 2;

    private String primaryLanguage;
    private String secondaryLanguage;
    private int selectedLangForSearch;

    public SelectedLanguage(String primaryLanguage, String secondaryLanguage) {
        this.primaryLanguage = primaryLanguage;
        this.secondaryLanguage = secondaryLanguage;
        selectedLangForSearch = BOTH;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: primary, secondary, then
     * the search mode. Changing one order without the other would mix up the fields.
     */
    protected SelectedLanguage(Parcel in) {
        primaryLanguage = in.readString();
        secondaryLanguage = in.readString();
        selectedLangForSearch = in.readInt();
    }

    public static final Creator<SelectedLanguage> CREATOR = new Creator<SelectedLanguage>() {
        @Override
        public SelectedLanguage createFromParcel(Parcel in) {
            return new SelectedLanguage(in);
        }

        @Override
        public SelectedLanguage[] newArray(int size) {
            return new SelectedLanguage[size];
        }
    };

    public String getPrimaryLanguage() {
        return primaryLanguage;
    }

    public void setPrimaryLanguage(String primaryLanguage) {
        this.primaryLanguage = primaryLanguage;
    }

    public String getSecondaryLanguage() {
        return secondaryLanguage;
    }

    public void setSecondaryLanguage(String secondaryLanguage) {
        this.secondaryLanguage = secondaryLanguage;
    }

    public int getSelectedLangForSearch() {
        return selectedLangForSearch;
    }

    public void setSelectedLangForSearch(int selectedLangForSearch) {
        this.selectedLangForSearch = selectedLangForSearch;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(primaryLanguage);
        dest.writeString(secondaryLanguage);
        dest.writeInt(selectedLangForSearch);
    }

    /**
     * Two instances that differ only in search mode are equal; for example, (de, en, PRIMARY)
     * equals (de, en, BOTH).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SelectedLanguage that = (SelectedLanguage) o;

        if (!primaryLanguage.equals(that.primaryLanguage)) return false;
        return secondaryLanguage.equals(that.secondaryLanguage);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal objects share a hash.
        int result = primaryLanguage.hashCode();
        result = 31 * result + secondaryLanguage.hashCode();
        return result;
    }
}
