/*
 * Carries one subject between client and server. It holds the subject's names, description, image,
 * in-app id, two languages, discipline and creation date, plus three switches. The switches are
 * primitive booleans, unlike the boxed fields of the card and unit classes, so an object that
 * never set them reports false.
 */
package de.obviza.sync2.dto;

import java.util.Date;

/**
 * Content of a subject as exchanged with the server; id and ownerId come from the object's IdToOwner.
 */
public class SubjectContent extends BaseContentBusinessObject {

    private String id;
    private String ownerId;
    private String name;
    private String description;
    private String imageId;
    private String inAppId;
    /**
     * The two language values are stored as given, with no check of their form.
     */
    private String primaryLang;
    private String secondaryLang;
    private String disciplineId;
    private String nameGerman;
    /**
     * The getter returns the stored Date instance itself, so a caller that changes that Date
     * changes this object.
     */
    private Date createdDate;
    /**
     * Primitive, so it defaults to false and can never be null, unlike the Boolean fields of
     * CardContent.
     */
    private boolean hideAnswerExampleInSwapped;
    private boolean relentless;
    private boolean verbTraining;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getInAppId() {
        return inAppId;
    }

    public void setInAppId(String inAppId) {
        this.inAppId = inAppId;
    }

    public String getPrimaryLang() {
        return primaryLang;
    }

    public void setPrimaryLang(String primaryLang) {
        this.primaryLang = primaryLang;
    }

    public String getSecondaryLang() {
        return secondaryLang;
    }

    public void setSecondaryLang(String secondaryLang) {
        this.secondaryLang = secondaryLang;
    }

    public String getDisciplineId() {
        return disciplineId;
    }

    public void setDisciplineId(String disciplineId) {
        this.disciplineId = disciplineId;
    }

    public String getNameGerman() {
        return nameGerman;
    }

    public void setNameGerman(String nameGerman) {
        this.nameGerman = nameGerman;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * The boolean getters use the is prefix, the JavaBeans form for primitive boolean properties.
     */
    public boolean isHideAnswerExampleInSwapped() {
        return hideAnswerExampleInSwapped;
    }

    public void setHideAnswerExampleInSwapped(boolean hideAnswerExampleInSwapped) {
        this.hideAnswerExampleInSwapped = hideAnswerExampleInSwapped;
    }

    public boolean isRelentless() {
        return relentless;
    }

    public void setRelentless(boolean relentless) {
        this.relentless = relentless;
    }

    public boolean isVerbTraining() {
        return verbTraining;
    }

    public void setVerbTraining(boolean verbTraining) {
        this.verbTraining = verbTraining;
    }
}
