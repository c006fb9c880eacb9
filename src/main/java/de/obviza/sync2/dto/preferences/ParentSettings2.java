/*
 * Mutable set of lock and access flags made of eight nullable Boolean fields, each with a plain
 * getter and setter. No defaults are assigned, so every getter returns null until its setter runs,
 * and each setter also accepts null to clear a value.
 */
package de.obviza.sync2.dto.preferences;

public class ParentSettings2 {

    /**
     * Boolean wrappers make each flag three-valued (true, false or null for not given); unboxing a
     * null into a primitive boolean throws NullPointerException.
     */
    private Boolean backButtonLockMobile;
    /**
     * These three access flags share names and types with fields in ParentSettings, but the two
     * classes hold separate values and nothing here copies between them.
     */
    private Boolean learnedRelearnedAccess;
    private Boolean libraryAccess;
    private Boolean phasePrefAccess;
    private Boolean practiceSettingsLockMobile;
    /**
     * The mobile and web locks are stored independently, so setting one leaves the other
     * unchanged.
     */
    private Boolean practiceSettingsLockWeb;
    private Boolean resetPhaseOnBadAnswerLock;
    private Boolean useFirstNameLock;

    public Boolean getBackButtonLockMobile() {
        return backButtonLockMobile;
    }

    public void setBackButtonLockMobile(Boolean backButtonLockMobile) {
        this.backButtonLockMobile = backButtonLockMobile;
    }

    public Boolean getLearnedRelearnedAccess() {
        return learnedRelearnedAccess;
    }

    public void setLearnedRelearnedAccess(Boolean learnedRelearnedAccess) {
        this.learnedRelearnedAccess = learnedRelearnedAccess;
    }

    public Boolean getLibraryAccess() {
        return libraryAccess;
    }

    public void setLibraryAccess(Boolean libraryAccess) {
        this.libraryAccess = libraryAccess;
    }

    public Boolean getPhasePrefAccess() {
        return phasePrefAccess;
    }

    public void setPhasePrefAccess(Boolean phasePrefAccess) {
        this.phasePrefAccess = phasePrefAccess;
    }

    public Boolean getPracticeSettingsLockMobile() {
        return practiceSettingsLockMobile;
    }

    public void setPracticeSettingsLockMobile(Boolean practiceSettingsLockMobile) {
        this.practiceSettingsLockMobile = practiceSettingsLockMobile;
    }

    public Boolean getPracticeSettingsLockWeb() {
        return practiceSettingsLockWeb;
    }

    public void setPracticeSettingsLockWeb(Boolean practiceSettingsLockWeb) {
        this.practiceSettingsLockWeb = practiceSettingsLockWeb;
    }

    public Boolean getResetPhaseOnBadAnswerLock() {
        return resetPhaseOnBadAnswerLock;
    }

    public void setResetPhaseOnBadAnswerLock(Boolean resetPhaseOnBadAnswerLock) {
        this.resetPhaseOnBadAnswerLock = resetPhaseOnBadAnswerLock;
    }

    public Boolean getUseFirstNameLock() {
        return useFirstNameLock;
    }

    public void setUseFirstNameLock(Boolean useFirstNameLock) {
        this.useFirstNameLock = useFirstNameLock;
    }
}
