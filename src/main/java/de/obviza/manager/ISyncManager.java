package de.obviza.manager;

import android.content.Context;

import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.db.user.entity.EntityType;

/**
 * Manager for synchronization. Handles upload and download to the cloud.
 */
public interface ISyncManager {

    /**
     * Interface fields are implicitly public static final, so this value is shared by every
     * implementation and caller.
     */
    int UPLOAD_LIMIT = 100;
    /**
     * Start post service
     */
    void startPostService();

    /**
     * Stop post service
     */
    void stopPostService();

    /**
     * Start get service
     */
    void startGetService();

    /**
     * Start getService right after the upload
     */
    void startGetServiceAfterUpload();

    /**
     * Stop GetService
     */
    void stopGetService();

    /**
     * Return the information whether the posting of all data into the cloud is complete or not.
     * @return true if the posting is complete
     */
    boolean isPostComplete();

    void createUploadInfo(Context context, UserInfoEntity userInfoEntity, EntityType entityType);
}
