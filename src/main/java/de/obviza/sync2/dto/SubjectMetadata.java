/*
 * Holds the metadata one owner keeps about a subject: purchase, expiry, practice and import dates,
 * how it was imported, two input-aid language codes, and the disabled, classroom and
 * ignore-metadata flags. It is a plain bean whose fields are only set and read through accessors,
 * with no checks between them. Equality and hashing build on the superclass and use only part of
 * the fields, so both must be changed together.
 */
package de.obviza.sync2.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SubjectMetadata extends BaseContentBusinessObject {

    /**
     * Set and read only through its accessors here; equals and hashCode do not look at it.
     */
    private String ownerId;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
    /**
     * Owner reference of the subject; compared through its own equals and null-checked in equals
     * and hashCode.
     */
    private IdToOwner subjectIdToOwner;

    /**
     * Each Date getter returns the stored object itself, so changing that Date through the
     * returned reference also changes this instance.
     */
    private Date purchasedDate;

    /**
     * Not read by equals or hashCode, so two instances that differ only here compare equal.
     */
    private Date expirationDate;

    private Date lastPracticedDate;

    private Date importedDate;

    /**
     * Null when unset; as an enum it is compared by identity in equals.
     */
    private ImportOrigin importOrigin;

    private String inputAidsPrimaryLang;

    private String inputAidsSecondaryLang;

    private boolean disabled;

    /**
     * Gson reads and writes this field under the JSON key "classroomFlag" instead of the field
     * name.
     */
    @SerializedName("classroomFlag")
    private boolean classroomSubject;

    /**
     * Like classroomSubject and ownerId, this flag is left out of equals and hashCode.
     */
    private boolean ignoreMetaData;

    public Date getPurchasedDate() {
        return purchasedDate;
    }

    public void setPurchasedDate(Date purchasedDate) {
        this.purchasedDate = purchasedDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Date getLastPracticedDate() {
        return lastPracticedDate;
    }

    public void setLastPracticedDate(Date lastPracticedDate) {
        this.lastPracticedDate = lastPracticedDate;
    }

    public Date getImportedDate() {
        return importedDate;
    }

    public void setImportedDate(Date importedDate) {
        this.importedDate = importedDate;
    }

    public ImportOrigin getImportOrigin() {
        return importOrigin;
    }

    public void setImportOrigin(ImportOrigin importOrigin) {
        this.importOrigin = importOrigin;
    }


    public String getInputAidsPrimaryLang() {
        return inputAidsPrimaryLang;
    }

    public void setInputAidsPrimaryLang(String inputAidsPrimaryLang) {
        this.inputAidsPrimaryLang = inputAidsPrimaryLang;
    }

    public String getInputAidsSecondaryLang() {
        return inputAidsSecondaryLang;
    }

    public void setInputAidsSecondaryLang(String inputAidsSecondaryLang) {
        this.inputAidsSecondaryLang = inputAidsSecondaryLang;
    }

    public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

    public IdToOwner getSubjectIdToOwner() {
        return subjectIdToOwner;
    }

    public void setSubjectIdToOwner(IdToOwner subjectIdToOwner) {
        this.subjectIdToOwner = subjectIdToOwner;
    }

    public boolean isClassroomSubject() { return classroomSubject; }

    public void setClassroomSubject(boolean classroomSubject) {
        this.classroomSubject = classroomSubject;
    }

    /**
     * Requires the exact same runtime class and superclass equality first, then compares the
     * remaining fields with null-safe checks, where two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        if (!super.equals(o)) return false;

        SubjectMetadata that = (SubjectMetadata) o;

        if (disabled != that.disabled) return false;
        if (importOrigin != that.importOrigin) return false;
        if (importedDate != null ? !importedDate.equals(that.importedDate) : that.importedDate != null)
            return false;
        if (inputAidsPrimaryLang != null ? !inputAidsPrimaryLang.equals(that.inputAidsPrimaryLang) : that.inputAidsPrimaryLang != null)
            return false;
        if (inputAidsSecondaryLang != null ? !inputAidsSecondaryLang.equals(that.inputAidsSecondaryLang) : that.inputAidsSecondaryLang != null)
            return false;
        if (lastPracticedDate != null ? !lastPracticedDate.equals(that.lastPracticedDate) : that.lastPracticedDate != null)
            return false;
        if (purchasedDate != null ? !purchasedDate.equals(that.purchasedDate) : that.purchasedDate != null)
            return false;
        return subjectIdToOwner != null ? subjectIdToOwner.equals(that.subjectIdToOwner) : that.subjectIdToOwner == null;
    }

    /**
     * Hashes the same fields equals compares, in a fixed order, so equal objects get equal hashes;
     * with every nullable field null and disabled false, each of the eight steps only multiplies
     * by 31, giving super.hashCode() times 31^8 with int wraparound.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (purchasedDate != null ? purchasedDate.hashCode() : 0);
        result = 31 * result + (lastPracticedDate != null ? lastPracticedDate.hashCode() : 0);
        result = 31 * result + (importedDate != null ? importedDate.hashCode() : 0);
        result = 31 * result + (importOrigin != null ? importOrigin.hashCode() : 0);
        result = 31 * result + (inputAidsPrimaryLang != null ? inputAidsPrimaryLang.hashCode() : 0);
        result = 31 * result + (inputAidsSecondaryLang != null ? inputAidsSecondaryLang.hashCode() : 0);
        result = 31 * result + (disabled ? 1 : 0);
        result = 31 * result + (subjectIdToOwner != null ? subjectIdToOwner.hashCode() : 0);
        return result;
    }

    /**
     * The two import sources this DTO can record; an unset origin stays null rather than taking a
     * default.
     */
    public enum ImportOrigin {
        FILE, OLD_SYNC
    }

    public boolean isIgnoreMetaData() {
        return ignoreMetaData;
    }

    public void setIgnoreMetaData(boolean ignoreMetaData) {
        this.ignoreMetaData = ignoreMetaData;
    }
}
