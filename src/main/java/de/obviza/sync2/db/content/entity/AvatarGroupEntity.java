/*
 * Stores an avatar group's state in the avatars_group table: its group id, availability, hidden
 * and active flags, sort order and serialized rule results. The DTO constructor copies those
 * values and passes the user id to BaseEntity's constructor, so the inherited id holds the user,
 * not the group. Both getContentType and getEntityId return null.
 */
package de.obviza.sync2.db.content.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.AvatarGroupDao;
import de.obviza.sync2.dto.ContentType;
import de.obviza.sync2.dto.avatars.AvatarGroupDto;
import de.obviza.sync2.dto.avatars.RuleResultDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an avatar group in the database.
 */
@DatabaseTable(daoClass = AvatarGroupDao.class, tableName = AvatarGroupEntity.TABLE_NAME)
public class AvatarGroupEntity extends BaseEntity {

    public static final String TABLE_NAME = "avatars_group"; //NON-NLS


    public static final String RULE_RESULT = "ruleResults";

    public static final String GROUP_ID = "groupId";

    public static final String IS_AVAILABLE = "isAvailable";

    public static final String IS_HIDDEN = "isHidden";

    public static final String IS_ACTIVE = "isActive";

    public static final String SORT_ORDER = "sortOrder";

    public static final String USER_AVATARS = "userAvatars";


    /**
     * SERIALIZABLE needs a Serializable field type, hence ArrayList rather than List. The whole
     * list is written as one serialized blob.
     */
    @DatabaseField(columnName = RULE_RESULT, dataType = DataType.SERIALIZABLE)
    private ArrayList<RuleResultDto> ruleResults;

    @DatabaseField(columnName = GROUP_ID)
    private String groupId;

    /**
     * The column defaults to 0 in the table definition, while in Java the field starts as null
     * until it is set or loaded.
     */
    @DatabaseField(columnName = IS_AVAILABLE, defaultValue = "0")
    private Boolean isAvailable;

    @DatabaseField(columnName = IS_HIDDEN, defaultValue = "0")
    private Boolean isHidden;

    @DatabaseField(columnName = IS_ACTIVE, defaultValue = "0")
    private Boolean isActive;

    @DatabaseField(columnName = SORT_ORDER)
    private int sortOrder;


    public AvatarGroupEntity() {
    }

    public AvatarGroupEntity(String userId, AvatarGroupDto avatarGroupDto) {
        super(userId);
        this.groupId = avatarGroupDto.getGroupId();
        this.isAvailable = avatarGroupDto.isAvaible();
        this.ruleResults = avatarGroupDto.getRuleResults();
        this.sortOrder = avatarGroupDto.getSortOrder();
        this.isActive=avatarGroupDto.isActive();
        this.isHidden=avatarGroupDto.isHidden();
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Reads the same field as getAvailable. Likewise, setAvaible and setAvailable both write that
     * one field.
     */
    public Boolean getAvaible() {
        return isAvailable;
    }

    public void setAvaible(Boolean avaible) {
        this.isAvailable = avaible;
    }

    public List<RuleResultDto> getRuleResults() {
        return ruleResults;
    }

    public void setRuleResults(ArrayList<RuleResultDto> ruleResults) {
        this.ruleResults = ruleResults;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Boolean getAvailable() {
        return isAvailable;
    }

    public void setAvailable(Boolean available) {
        this.isAvailable = available;
    }

    /**
     * Unboxes the Boolean, so the field must have been set or loaded first; the same holds for
     * isActive.
     */
    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public ContentType getContentType() {
        return null;
    }

    @Override
    public String getEntityId() {
        return null;
    }
}
