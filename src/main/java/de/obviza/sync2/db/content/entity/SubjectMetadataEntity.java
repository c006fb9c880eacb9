/*
 * Stores a subject's purchase, import, expiry and practice dates, its import origin and its flags
 * as one ORMLite row of subject_metadata, and converts that row to and from the SubjectMetadata
 * transfer object. Dates are kept as epoch-millisecond longs, where 0 means absent. The
 * SubjectMetadata constructor leaves a field at 0 when its Date is null, and getSubjectMetadata
 * turns any value not above 0 back into null, so an absent date survives a round trip. The id and
 * owner travel together as an IdToOwner pair.
 */
package de.obviza.sync2.db.content.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.SubjectMetadataDAO;
import de.obviza.sync2.dto.ContentType;
import de.obviza.sync2.dto.IdToOwner;
import de.obviza.sync2.dto.SubjectMetadata;

import java.util.Date;

@DatabaseTable(tableName = SubjectMetadataEntity.TABLE_NAME, daoClass = SubjectMetadataDAO.class)
public class SubjectMetadataEntity extends BaseEntity {

    public static final String PURCHASE_DATE = "purchase_date";
    public static final String IMPORT_DATE = "import_date";
    public static final String IMPORT_ORIGIN = "import_origin";
    public static final String EXPIRATION_DATE = "expiration_date";
    public static final String DISABLED = "disabled";
    public static final String TABLE_NAME = "subject_metadata";
    public static final String LAST_PRACTICED_DATE = "last_practiced_date";
    public static final String CLASS_ROOM_FLAG = "classroom_subject";

    /**
     * The field name and the column name differ here, so queries must use the column name held in
     * PURCHASE_DATE, not the field name.
     */
    @DatabaseField(columnName = PURCHASE_DATE)
    private long purchasedDate;
    @DatabaseField(columnName = IMPORT_DATE)
    private long importedDate;
    @DatabaseField(columnName = EXPIRATION_DATE)
    private long expirationDate;
    @DatabaseField(columnName = LAST_PRACTICED_DATE)
    private long lastPracticedDate;
    /**
     * Stored as the enum constant's name, so renaming an ImportOrigin constant leaves existing
     * rows holding a name that no longer matches any constant.
     */
    @DatabaseField(columnName = IMPORT_ORIGIN, dataType = DataType.ENUM_STRING)
    private SubjectMetadata.ImportOrigin importOrigin;
    @DatabaseField(columnName = DISABLED)
    private boolean disabled;
    /**
     * The "0" default gives the column a database value of false for rows inserted without it.
     */
    @DatabaseField(columnName = CLASS_ROOM_FLAG, defaultValue = "0")
    private boolean classroomSubject;

    /**
     * Copies only the subject's id, so the metadata row shares the subject's key. Owner, dates and
     * flags keep their defaults of null, 0 and false.
     */
    public SubjectMetadataEntity(SubjectEntity entity) {
        super(entity.getId());
    }

    public SubjectMetadataEntity() {
    }

    /**
     * Takes both the id and the owner from the IdToOwner pair, so getSubjectIdToOwner must not
     * return null. Each date is copied only when present; for example, a null expiration date
     * leaves expirationDate at 0.
     */
    public SubjectMetadataEntity(SubjectMetadata subPurchData) {
        this.id = subPurchData.getSubjectIdToOwner().getId();
        this.ownerId = subPurchData.getSubjectIdToOwner().getOwnerId();
        if (subPurchData.getPurchasedDate() != null) {
            this.purchasedDate = subPurchData.getPurchasedDate().getTime();
        }
        if (subPurchData.getImportedDate() != null) {
            this.importedDate = subPurchData.getImportedDate().getTime();
        }
        if (subPurchData.getModificationDate() != null) {
            this.modifiedOn = subPurchData.getModificationDate().getTime();
        }
        if (subPurchData.getExpirationDate() != null) {
            this.expirationDate = subPurchData.getExpirationDate().getTime();
        }
        if (subPurchData.getLastPracticedDate() != null) {
            this.lastPracticedDate = subPurchData.getLastPracticedDate().getTime();
        }
        this.importOrigin = subPurchData.getImportOrigin();
        this.disabled = subPurchData.isDisabled();
        this.classroomSubject = subPurchData.isClassroomSubject();
    }

    public SubjectMetadata getSubjectMetadata() {
        SubjectMetadata subPurch = new SubjectMetadata();
        subPurch.setImportOrigin(getImportOrigin());
        subPurch.setDisabled(isDisabled());
        // Only positive values become Dates: importedDate 0 gives null, while 1000 gives new
        // Date(1000). The same rule applies to the purchase, expiration and last-practiced dates.
        subPurch.setImportedDate((getImportedDate() > 0)? new Date(getImportedDate()) : null);
        subPurch.setPurchasedDate((getPurchasedDate() > 0)? new Date(getPurchasedDate()) : null);
        subPurch.setExpirationDate((getExpirationDate() > 0)? new Date(getExpirationDate()) : null);
        // The owner is set twice, inside the IdToOwner pair and as ownerId, so both views of the
        // result agree.
        subPurch.setSubjectIdToOwner(new IdToOwner(getId(), getOwnerId()));
        subPurch.setOwnerId(getOwnerId());
        subPurch.setLastPracticedDate((getLastPracticedDate() > 0)? new Date(getLastPracticedDate()) : null);
        subPurch.setClassroomSubject(isClassroomSubject());
        return subPurch;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.SUBJECT_METADATA;
    }

    @Override
    public String getEntityId() {
        return getId();
    }

    public long getPurchasedDate() {
        return purchasedDate;
    }

    public void setPurchasedDate(long date) {
        this.purchasedDate = date;
    }

    public long getImportedDate() {
        return importedDate;
    }

    public void setImportedDate(long date) {
        this.importedDate = date;
    }

    public SubjectMetadata.ImportOrigin getImportOrigin() {
        return importOrigin;
    }

    public void setImportOrigin(SubjectMetadata.ImportOrigin importOrigin) {
        this.importOrigin = importOrigin;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public long getLastPracticedDate() {
        return lastPracticedDate;
    }

    public void setLastPracticedDate(long lastPracticedDate) {
        this.lastPracticedDate = lastPracticedDate;
    }

    public boolean isClassroomSubject() {
        return classroomSubject;
    }

    public void setClassroomSubject(boolean classroomSubject) {
        this.classroomSubject = classroomSubject;
    }
}
