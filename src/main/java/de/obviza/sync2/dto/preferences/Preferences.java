/*
 * Carries a preference record (language, practice flags, phase configuration, import state, parent
 * settings, school data and avatar id) on top of BaseBusinessObject. Getters and setters store and
 * return references without checks. Defaults come from field initializers and the constructor, so
 * a new instance already has a language, several false flags, its own PhaseSet and two creation
 * timestamps, while fields without an initializer start null.
 */
package de.obviza.sync2.dto.preferences;

import com.google.gson.annotations.SerializedName;

import de.obviza.sync2.dto.BaseBusinessObject;

import java.util.Date;

public class Preferences extends BaseBusinessObject {

    /**
     * Initial value of lang in every new instance; being public static final, other code can
     * reference the same constant.
     */
    public static final String DEFAULT_LANGUAGE = "de";


    private String lang = DEFAULT_LANGUAGE;

    /**
     * These start false, except retypeCorrectAnswer, which starts true; showLearningHints has no
     * initializer and starts null.
     */
    private Boolean acceleratePractice = false;
    private Boolean enforceCorrectAnswer = false;
    private Boolean inputEnabledForPracticeMobile = false;
    private Boolean retypeCorrectAnswer = true;
    private Boolean showLearningHints;
    private Boolean audioPlaybackSetting = false;
    private Boolean resetPhaseOnBadAnswer = false;

    /**
     * No default, so getTthLimit returns null until set, and unboxing that null to int would throw
     * NullPointerException.
     */
    private Integer tthLimit;

    /**
     * Each instance gets its own PhaseSet; setPhases replaces the reference and will accept null.
     */
    private PhaseSet phases = new PhaseSet();

    /**
     * Both timestamps come from two separate new Date() calls at construction, so they can differ
     * by a millisecond; getters return the stored Date itself, so mutating it changes this record.
     */
    private Date modifiedOn = new Date();

    private Date modificationDate = new Date();


    /**
     * The import state fields have no initializer, so they are null on a new instance, not false.
     */
    private Boolean isImportInProgress;

    private Boolean isImportComplete;

    /**
     * Stored as a plain String; the setter keeps whatever text it is given without parsing it.
     */
    private String mobileExtra;

    /**
     * Gson reads and writes this field under the JSON key isImportIgnored although the Java field
     * is importIgnored; the accessor isImportIgnored returns the Boolean wrapper, so it can return
     * null.
     */
    @SerializedName("isImportIgnored")
    private Boolean importIgnored;

    /**
     * Has a getter but no setter in this class, so it stays null on an instance built by the
     * constructor.
     */
    private ParentSettings parentSettings;

    private Boolean ignoreCase;

    private ParentSettings2 parentSettings2;

    private Boolean useFirstName;
    private Integer schoolId;
    private String schoolName;
    /**
     * Starts as an empty string rather than null, so getUserAvatarId returns null only after the
     * setter is given null.
     */
    private String userAvatarId = "";

    /**
     * Sets useFirstName to true after the field initializers run; it is the only default assigned
     * here instead of in a declaration.
     */
    public Preferences() {
        useFirstName = true;
    }

    public String getMobileExtra() {
        return mobileExtra;
    }

    public void setMobileExtra(String mobileExtra) {
        this.mobileExtra = mobileExtra;
    }

    public Boolean getAcceleratePractice() {
        return acceleratePractice;
    }

    public void setAcceleratePractice(Boolean acceleratePractice) {
        this.acceleratePractice = acceleratePractice;
    }

    public Boolean getEnforceCorrectAnswer() {
        return enforceCorrectAnswer;
    }

    public void setEnforceCorrectAnswer(Boolean enforceCorrectAnswer) {
        this.enforceCorrectAnswer = enforceCorrectAnswer;
    }

    public Boolean getRetypeCorrectAnswer() {
        return retypeCorrectAnswer;
    }

    public void setRetypeCorrectAnswer(Boolean retypeCorrectAnswer) {
        this.retypeCorrectAnswer = retypeCorrectAnswer;
    }

    public Boolean getAudioPlaybackSetting() {
        return audioPlaybackSetting;
    }

    public void setAudioPlaybackSetting(Boolean audioPlaybackSetting) {
        this.audioPlaybackSetting = audioPlaybackSetting;
    }

    public Boolean getResetPhaseOnBadAnswer() {
        return resetPhaseOnBadAnswer;
    }

    public void setResetPhaseOnBadAnswer(Boolean resetPhaseOnBadAnswer) {
        this.resetPhaseOnBadAnswer = resetPhaseOnBadAnswer;
    }

    public PhaseSet getPhases() {
        return phases;
    }

    public void setPhases(PhaseSet phases) {
        this.phases = phases;
    }

    public Date getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    public Boolean getIsImportInProgress() {
        return isImportInProgress;
    }

    public void setIsImportInProgress(Boolean isImportInProgress) {
        this.isImportInProgress = isImportInProgress;
    }

    public Boolean getIsImportComplete() {
        return isImportComplete;
    }

    public void setIsImportComplete(Boolean isImportComplete) {
        this.isImportComplete = isImportComplete;
    }

    public Boolean isImportIgnored() {
        return importIgnored;
    }

    public void setImportIgnored(Boolean importIgnored) {
        this.importIgnored = importIgnored;
    }

    public ParentSettings getParentSettings() {
        return parentSettings;
    }

    public Integer getTthLimit() {
        return tthLimit;
    }

    public void setTthLimit(Integer tthLimit) {
        this.tthLimit = tthLimit;
    }

    public Boolean getIgnoreCase() {
        return ignoreCase;
    }

    public void setIgnoreCase(Boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public ParentSettings2 getParentSettings2() {
        return parentSettings2;
    }

    public void setParentSettings2(ParentSettings2 parentSettings2) {
        this.parentSettings2 = parentSettings2;
    }

    public Boolean getUseFirstName() {
        return useFirstName;
    }

    public Integer getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(Integer schoolId) {
        this.schoolId = schoolId;
    }

    public void setUseFirstName(Boolean useFirstName) {
        this.useFirstName = useFirstName;
    }

    public String getUserAvatarId() {
        return userAvatarId;
    }

    public void setUserAvatarId(String userAvatarId) {
        this.userAvatarId = userAvatarId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public Boolean getShowLearningHints() {
        return showLearningHints;
    }

    public void setShowLearningHints(Boolean showLearningHints) {
        this.showLearningHints = showLearningHints;
    }

    public Boolean getInputEnabledForPracticeMobile() {
        return inputEnabledForPracticeMobile;
    }

    public void setInputEnabledForPracticeMobile(Boolean inputEnabledForPracticeMobile) {
        this.inputEnabledForPracticeMobile = inputEnabledForPracticeMobile;
    }
}
