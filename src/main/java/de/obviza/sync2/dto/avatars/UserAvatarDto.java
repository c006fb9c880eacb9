/*
 * Names one avatar by id, with a media id and a sort position used for ordering within its group.
 */
package de.obviza.sync2.dto.avatars;

import java.io.Serializable;

public class UserAvatarDto implements Serializable {
    private String avatarId;
    private String avatarMediaId;
    private int sortOrder;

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
}
