/*
 * Read-only bundle of settings in which three fields use ParentSettingEnum and three use nullable
 * Boolean; with no setters and no constructor logic, every field of an instance built by its
 * default constructor stays null.
 */
package de.obviza.sync2.dto.preferences;

public class ParentSettings {

    /**
     * A null reference here is separate from NOT_SET, so a reader may have to handle both cases.
     */
    private ParentSettingEnum enforceCorrectAnswer;
    private Boolean learnedRelearnedAccess;
    private Boolean libraryAccess;
    private Boolean phasePrefAccess;
    private ParentSettingEnum resetPhaseOnBadAnswer;
    private ParentSettingEnum retypeCorrectAnswer;

    public ParentSettingEnum getEnforceCorrectAnswer() {
        return enforceCorrectAnswer;
    }

    public Boolean getLearnedRelearnedAccess() {
        return learnedRelearnedAccess;
    }

    public Boolean getLibraryAccess() {
        return libraryAccess;
    }

    public Boolean getPhasePrefAccess() {
        return phasePrefAccess;
    }

    public ParentSettingEnum getResetPhaseOnBadAnswer() {
        return resetPhaseOnBadAnswer;
    }

    public ParentSettingEnum getRetypeCorrectAnswer() {
        return retypeCorrectAnswer;
    }
}
