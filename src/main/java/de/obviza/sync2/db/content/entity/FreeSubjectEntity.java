/*
 * ORMLite row in free_subjects that pairs a subject id with a coupon string, keyed by an id the
 * caller supplies.
 */
package de.obviza.sync2.db.content.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.FreeSubjectDao;

@DatabaseTable(daoClass = FreeSubjectDao.class, tableName = FreeSubjectEntity.TABLE_NAME)
public class FreeSubjectEntity {

    public static final String TABLE_NAME = "free_subjects";

    public static final String ID = "_id";
    public static final String SUBJECT_ID = "subject_id";
    public static final String COUPON = "coupon";

    /**
     * canBeNull is false and no value is generated, so the id must be passed in through the
     * three-argument constructor before the row is saved.
     */
    @DatabaseField(columnName = ID, id = true, canBeNull = false)
    private String id;

    /**
     * A plain subject id string, not a foreign SubjectEntity, so no subject is loaded with the
     * row.
     */
    @DatabaseField(columnName = SUBJECT_ID)
    private String subjectId;

    @DatabaseField(columnName = COUPON)
    private String coupon;

    @SuppressWarnings("unused")
    public FreeSubjectEntity() {
        // ORMLite needs a no-arg constructor
    }

    public FreeSubjectEntity(String id, String subjectId, String coupon) {
        this.id = id;
        this.subjectId = subjectId;
        this.coupon = coupon;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }
}
