/*
 * Stores one avatar per row in the avatars table, keyed by avatarId, with its media id, its sort
 * order and the id of its group. The DTO constructor copies the avatar fields and takes the group
 * id separately.
 */
package de.obviza.sync2.db.content.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.AvatarDao;
import de.obviza.sync2.dto.avatars.UserAvatarDto;

/**
 * Represents an avatar in the database.
 */
@DatabaseTable(daoClass = AvatarDao.class, tableName = AvatarEntity.TABLE_NAME)
public class AvatarEntity {

    public static final String TABLE_NAME = "avatars"; //NON-NLS

    public static final String AVATAR_ID = "avatarId";

    public static final String GROUP_ID = "groupId";

    public static final String SORT_ORDER = "sortOrder";

    public static final String MEDIA_ID = "avatarMediaId";


    /**
     * Primary key supplied by the caller (id = true) rather than generated by the database.
     */
    @DatabaseField(id = true, columnName = AVATAR_ID)
    private String avatarId;

    @DatabaseField(columnName = MEDIA_ID)
    private String avatarMediaId;

    @DatabaseField(columnName = SORT_ORDER)
    private int sortOrder;

    /**
     * Plain string column, not a foreign field.
     */
    @DatabaseField(columnName = GROUP_ID)
    private String groupId;


    /**
     * No-argument constructor for ORMLite, which creates instances when reading rows.
     */
    public AvatarEntity() {
    }

    /**
     * groupId is taken from the argument; the other three values come from the DTO.
     */
    public AvatarEntity(UserAvatarDto userAvatarDto, String groupId) {
        this.avatarId = userAvatarDto.getAvatarId();
        this.avatarMediaId = userAvatarDto.getAvatarMediaId();
        this.sortOrder = userAvatarDto.getSortOrder();
        this.groupId = groupId;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public String getAvatarMediaId() {
        return avatarMediaId;
    }

    public void setAvatarMediaId(String avatarMediaId) {
        this.avatarMediaId = avatarMediaId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
