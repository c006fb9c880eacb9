/*
 * Wraps the avatar groups of a response in a map keyed by string, each value an AvatarGroupDto.
 */
package de.obviza.sync2.dto.avatars;

import java.util.HashMap;

public class AvatarResponse {
    HashMap<String, AvatarGroupDto> avatarGroups;

    public HashMap<String, AvatarGroupDto> getAvatarGroups() {
        return avatarGroups;
    }

    public void setAvatarGroups(HashMap<String, AvatarGroupDto> avatarGroups) {
        this.avatarGroups = avatarGroups;
    }
}
