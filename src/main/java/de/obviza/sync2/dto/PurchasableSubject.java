/*
 * Describes a subject offered for purchase together with its book: ids, names, description,
 * languages, image ids, target groups, ISBNs, publisher and discipline ids, status flags and
 * several sort keys. Most fields are read-only here, and only active, comingSoon, bookSortOrder,
 * targetGroupsAT, DE and AT have setters. Under Gson's default naming each field maps to the JSON
 * key of the same name.
 */
package de.obviza.sync2.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PurchasableSubject extends BaseBusinessObject {
    private String bookId;
    private Date createdDate;
    private String imageId;
    private String inAppId;
    private Date modificationDate;
    private String name;
    private String primaryLang;
    private String secondaryLang;
    private boolean freeArticle;
    private String bookName;
    private String bookDescription;
    private String bookImageId;
    /**
     * getTargetGroups and getTargetGroupsAT return the stored arrays themselves, so changes a
     * caller makes to them show up in this object.
     */
    private String[] targetGroups;
    private String[] targetGroupsAT;
    private String publisherId;
    private Boolean bookFeatured;
    private String shortName;
    /**
     * Gson binds this field to the JSON key ISBN rather than isbn; it is an array, so one subject
     * can carry several numbers.
     */
    @SerializedName("ISBN")
    private String[] isbn;
    private String disciplineId;
    /**
     * The boxed flags isActive, bookFeatured, isDE and isAT can be null, so callers must check
     * before unboxing; the primitive flags freeArticle, comingSoon and hasAudio default to false.
     */
    private Boolean isActive;
    private String detailsPage;
    private String bookDetailsPage;
    private boolean comingSoon;
    private boolean hasAudio;
    /**
     * The sort keys have three types: int for publisher and subject order, String for book order,
     * and a nullable Integer for sortOrder. Compared as strings, book orders sort lexically, e.g.
     * "10" before "9".
     */
    private int publisherSortOrder;
    private int subjectSortOrder;
    private String bookSortOrder;
    private Integer sortOrder;
    private Boolean isDE;
    private Boolean isAT;

    public boolean getFreeArticle() {
        return freeArticle;
    }

    public String getBookId() {
        return bookId;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getImageId() {
        return imageId;
    }

    public String getInAppId() {
        return inAppId;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    public String getName() {
        return name;
    }

    public String getPrimaryLang() {
        return primaryLang;
    }

    public String getSecondaryLang() {
        return secondaryLang;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookDescription() {
        return bookDescription;
    }

    public String getBookImageId() {
        return bookImageId;
    }

    public String[] getTargetGroups() {
        return targetGroups;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public Boolean getBookFeatured() {
        return bookFeatured;
    }

    public String getShortName() {
        return shortName;
    }

    public String[] getIsbn() {
        return isbn;
    }

    public String getDisciplineId() {
        return disciplineId;
    }

    public Boolean getActive() {
        return isActive;
    }

    public void setActive(Boolean active) {
        this.isActive = active;
    }

    public String getDetailsPage() {
        return detailsPage;
    }

    public String getBookDetailsPage() {
        return bookDetailsPage;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    public int getSubjectSortOrder() {
        return subjectSortOrder;
    }

    public int getPublisherSortOrder() {
        return publisherSortOrder;
    }

    public String getBookSortOrder() {
        return bookSortOrder;
    }

    public void setBookSortOrder(String bookSortOrder) {
        this.bookSortOrder = bookSortOrder;
    }

    public boolean isComingSoon() {
        return comingSoon;
    }

    public void setComingSoon(boolean comingSoon) {
        this.comingSoon = comingSoon;
    }

    public String[] getTargetGroupsAT() {
        return targetGroupsAT;
    }

    public void setTargetGroupsAT(String[] targetGroupsAT) {
        this.targetGroupsAT = targetGroupsAT;
    }

    public Boolean getDE() {
        return isDE;
    }

    public void setDE(Boolean DE) {
        isDE = DE;
    }

    public Boolean getAT() {
        return isAT;
    }

    public void setAT(Boolean AT) {
        isAT = AT;
    }
}
