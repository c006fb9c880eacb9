/*
 * Maps one row of the subject table through ORMLite and converts between that row and the
 * SubjectContent transfer object. The SubjectContent constructor turns nullable Dates into
 * epoch-millisecond longs and leaves 0 when a date is absent; getSubjectContent turns those longs
 * back into Dates. Identity, owner and modification time live in BaseEntity fields that both
 * conversions read or set. The normalized name is a stored column derived from name and is
 * refreshed whenever setName runs.
 */
package de.obviza.sync2.db.content.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.SubjectDAO;
import de.obviza.sync2.dto.ContentType;
import de.obviza.sync2.dto.SubjectContent;
import de.obviza.sync2.util.StringUtil;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = SubjectEntity.TABLE_NAME, daoClass = SubjectDAO.class)
public class SubjectEntity extends BaseEntity implements Serializable {

    /**
     * Where one of these constants appears in the annotations below, its string is the column name
     * ORMLite maps to. Changing it points the field at a different column from the one existing
     * rows were stored under.
     */
    public static final String All_NO_FILTER = "noFilter";
    public static final String TABLE_NAME = "subject";
    public static final String DESCRIPTION = "description";
    public static final String IMAGE_ID = "image_id";
    public static final String NAME = "name";
    public static final String NORMALIZED_NAME = "normalized_name";
    public static final String IN_APP_ID = "in_app_id";
    public static final String PRIMARY_LANG = "primary_lang";
    public static final String SECONDARY_LANG = "secondary_lang";
    public static final String CREATED_DATE = "created_date";
    public static final String ALL_CARDS_COUNT = "all_cards_count";
    public static final String DISCIPLINE_ID = "discipline_id";
    public static final String FRESH = "fresh";
    public static final String DUE_CARDS_COUNTER = "dueCardsCounter";
    public static final String DUE_CARDS_COUNTER2 = "dueCardsCounter2";
    public static final String COMPLETED_CARDS_COUNTER = "completedCardsCounter";
    public static final String INACTIVE_CARDS_COUNTER = "inactiveCardsCounter";
    public static final String VERB_TRAINING = "verbTraining";
    public static final String HIDE_ANSWER_EXAMPLE = "hideAnswerExampleInSwapped";
    public static final String RELENTLESS = "relentless";
    public static final String NAME_GERMAN = "name_german";

    @DatabaseField(columnName = DESCRIPTION)
    private String description;
    @DatabaseField(columnName = IMAGE_ID)
    private String imageId;
    @DatabaseField(columnName = NAME)
    private String name;
    @DatabaseField(columnName = IN_APP_ID)
    private String inAppId;
    @DatabaseField(columnName = PRIMARY_LANG)
    private String primaryLang;
    @DatabaseField(columnName = SECONDARY_LANG)
    private String secondaryLang;
    @DatabaseField(columnName = CREATED_DATE)
    private long createdDate;
    @DatabaseField(columnName = DISCIPLINE_ID)
    private String disciplineId;
    @DatabaseField(columnName = NORMALIZED_NAME)
    private String normalizedName;
    @DatabaseField(columnName = NAME_GERMAN)
    private String nameGerman;
    @DatabaseField(columnName = HIDE_ANSWER_EXAMPLE)
    private boolean hideAnswerExampleInSwapped;
    /**
     * Declared as Boolean, like verbTraining, so the column can hold null and getRelentless can
     * return null. Callers that unbox the value to boolean must handle that case.
     */
    @DatabaseField(columnName = RELENTLESS)
    private Boolean relentless;
    @DatabaseField(columnName = VERB_TRAINING)
    private Boolean verbTraining;

    /**
     * ORMLite needs this no-argument constructor to create instances when it reads rows.
     */
    public SubjectEntity() {
    }

    public SubjectEntity(String id) {
        super(id);
    }

    /**
     * ownerId is inherited from BaseEntity and is set directly after the id has gone to the base
     * constructor.
     */
    public SubjectEntity(String id, String ownerId) {
        super(id);
        this.ownerId = ownerId;
    }

    /**
     * Calls getters on subject without checking subject itself, so a null argument throws
     * NullPointerException. Dates are copied only when present; with a null creation date,
     * createdDate stays 0. name is assigned to the field directly rather than through setName, so
     * normalizedName is not computed here; call genNormalizedName when that column must be filled.
     */
    public SubjectEntity(String id, String ownerId, SubjectContent subject) {
        this(id, ownerId);
        if (subject.getModificationDate() != null) {
            this.modifiedOn = subject.getModificationDate().getTime();
        }
        if (subject.getCreatedDate() != null) {
            this.createdDate = subject.getCreatedDate().getTime();
        }
        this.name = subject.getName();
        this.description = subject.getDescription();
        this.imageId = subject.getImageId();
        this.inAppId = subject.getInAppId();
        this.primaryLang = subject.getPrimaryLang();
        this.secondaryLang = subject.getSecondaryLang();
        this.disciplineId = subject.getDisciplineId();
        this.nameGerman = subject.getNameGerman();
        this.hideAnswerExampleInSwapped = subject.isHideAnswerExampleInSwapped();
        this.relentless = subject.isRelentless();
        this.verbTraining = subject.isVerbTraining();
    }

    /**
     * Builds a new SubjectContent from the stored columns and the BaseEntity fields. Both dates
     * are always wrapped, so a stored 0 yields new Date(0), the epoch, rather than null.
     */
    public SubjectContent getSubjectContent() {
        SubjectContent subject = new SubjectContent();
        subject.setDescription(getDescription());
        subject.setImageId(getImageId());
        subject.setInAppId(getInAppId());
        subject.setName(getName());
        subject.setPrimaryLang(getPrimaryLang());
        subject.setSecondaryLang(getSecondaryLang());
        subject.setModificationDate(new Date(getModifiedOn()));
        subject.setOwnerId(getOwnerId());
        subject.setNameGerman(getNameGerman());
        subject.setDisciplineId(getDisciplineId());
        subject.setCreatedDate(new Date(getCreatedDate()));
        return subject;
    }


    @Override
    public ContentType getContentType() {
        return ContentType.SUBJECT_CONTENT;
    }

    @Override
    public String getEntityId() {
        return getId();
    }

    public String getName() {
        return name;
    }

    /**
     * Keeps normalizedName in step with name: every rename recomputes it through
     * StringUtil.normalize, so a query on the normalized column sees the new name once the row is
     * saved.
     */
    public void setName(String name) {
        this.name = name;
        genNormalizedName();
    }

    public String getNormalizedName() {
        return normalizedName;
    }

    /**
     * Stores the given value without checking it against name. A later setName or
     * genNormalizedName call overwrites it.
     */
    public void setNormalizedName(String normalizedName) {
        this.normalizedName = normalizedName;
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

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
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

    /**
     * Derives an id from the subject id by adding a fixed "0000-" prefix; for id "abc" it returns
     * "0000-abc". Nothing is stored, so the result follows any change to the id.
     */
    public String getDefaultUnitId() {
        return "0000-" + getId();
    }

    /**
     * Public so that code which sets name by other routes, such as the SubjectContent constructor,
     * can refresh the normalized column. Whatever StringUtil.normalize returns, including for a
     * null name, replaces the previous value.
     */
    public void genNormalizedName() {
        normalizedName = StringUtil.normalize(name);
    }

    public boolean isHideAnswerExampleInSwapped() {
        return hideAnswerExampleInSwapped;
    }

    public Boolean getRelentless() {
        return relentless;
    }

    public void setRelentless(Boolean relentless) {
        this.relentless = relentless;
    }

    public void setHideAnswerExampleInSwapped(boolean hideAnswerExampleInSwapped) {
        this.hideAnswerExampleInSwapped = hideAnswerExampleInSwapped;
    }

    public Boolean getVerbTraining() {
        return verbTraining;
    }
}
