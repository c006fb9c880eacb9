/*
 * Stores avatar groups and turns them into the AvatarGroup models used by the avatar preferences
 * screen. getAvatarsGroups reads the groups in sortOrder, fills each with its avatars from
 * AvatarDao, picks the current avatar, builds a Rule from the first rule result, and drops groups
 * that are inactive, or hidden and not available.
 */
package de.obviza.sync2.db.content.dao;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.AvatarEntity;
import de.obviza.sync2.db.content.entity.AvatarGroupEntity;
import de.obviza.sync2.dto.avatars.AvatarGroupDto;
import de.obviza.sync2.dto.avatars.RuleResultDto;
import de.obviza.sync2.ui.preferences.new_pref.avatar.Avatar;
import de.obviza.sync2.ui.preferences.new_pref.avatar.AvatarGroup;
import de.obviza.sync2.ui.preferences.new_pref.avatar.Rule;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AvatarGroupDao extends BaseDaoImpl<AvatarGroupEntity, String> implements Dao<AvatarGroupEntity, String> {
    public AvatarGroupDao(ConnectionSource connectionSource, Class<AvatarGroupEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * The map keys are ignored; each entity takes its id from the DTO's group id, and a failed
     * save is recorded while the loop continues.
     */
    public void saveAvatarsGroup(Map<String, AvatarGroupDto> avatarListMap){
        for(AvatarGroupDto crt : avatarListMap.values()){
            try {
                createOrUpdate(new AvatarGroupEntity(crt.getGroupId(), crt));
            } catch (SQLException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Returns the visible groups in sortOrder, each with its avatars and a current avatar chosen
     * against currentAvatarId; an empty list if the group query fails.
     */
    public List<AvatarGroup> getAvatarsGroups(String currentAvatarId) {
        List<AvatarGroup> avatarsGroup = new ArrayList<>();
        try {
            QueryBuilder<AvatarGroupEntity, String> qb = queryBuilder();
            qb.orderBy("sortOrder", true);
            List<AvatarGroupEntity> result = query(qb.prepare());

            // Keeps its value from the previous group; for the first group it is null. The avatar
            // passed to the constructor is replaced right after, because current avatar is reset
            // to null.
            Avatar auxAvatar = null;

            for (AvatarGroupEntity crt : result) {
                boolean available = crt.getAvaible();
                // A group without rule results has no rule.
                Rule rule = null;

                // Only the first rule result is used, cast to RuleResultDto.
                if(!crt.getRuleResults().isEmpty()){
                    RuleResultDto ruleResultDto = (RuleResultDto) crt.getRuleResults().get(0);
                     rule = new Rule(ruleResultDto.isExecuted(),ruleResultDto.getCurrentProgress(),
                             ruleResultDto.getNeededProgress(),ruleResultDto.getRuleProcessorName(), ruleResultDto.getRulePercentProgress());
                }

                AvatarGroup group = new AvatarGroup(crt.getGroupId(), auxAvatar, new ArrayList<Avatar>(), available, rule);

                group.setCurrentAvatar(null);
                for (AvatarEntity auxAv : ContentDAOFactory.getAvatarDao().getAvatarsPerGroup(crt.getGroupId())) {
                    auxAvatar = new Avatar(auxAv.getAvatarId(), auxAv.getAvatarMediaId(), TextUtils.equals(auxAv.getAvatarId(), currentAvatarId));
                    // The first avatar becomes current, and an avatar whose id equals
                    // currentAvatarId then replaces it. Example: avatars a, b, c with current "b"
                    // give b. If no id matches, a stays current.
                    if (group.getCurrentAvatar() == null || TextUtils.equals(auxAv.getAvatarId(), currentAvatarId)) {
                        group.setCurrentAvatar(auxAvatar);
                    }
                    group.getAvatars().add(auxAvatar);
                }
                // Amounts to active and (not hidden, or available). Example: an active, hidden,
                // unavailable group is left out.
                if(crt.isActive() && (!crt.isHidden() || (crt.isHidden() && available))) {
                    avatarsGroup.add(group);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return avatarsGroup;
    }

    /**
     * Removes all group rows; failures are only printed.
     */
    public void deleteAll(){
        try {
            updateRaw("DELETE FROM avatars_group");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
