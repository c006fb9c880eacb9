package de.obviza.sync2.db.journal.entity;

import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.journal.dao.ContentInfoDAOTmp;

/**
 * Same columns as ContentInfoEntity, since ORMLite reads inherited fields, but stored in
 * content_info_tmp.
 */
@SuppressWarnings("CanBeFinal")
@DatabaseTable(tableName = ContentInfoEntityTmp.TABLE_NAME, daoClass = ContentInfoDAOTmp.class)
public class ContentInfoEntityTmp extends ContentInfoEntity {

    public ContentInfoEntityTmp(){}

    public ContentInfoEntityTmp(ContentInfoEntity obj){
        // Copies the key as is instead of recomputing it, so the row keeps the source row's id.
        id = obj.getId();
        ownerId = obj.getOwnerId();
        contentType = obj.getContentType();
        entityId = obj.getEntityId();
        state = obj.getState();
        createdOn = obj.getCreatedOn();
        modifiedOn = obj.getModifiedOn();
        type = obj.getType();
        operationType = obj.getOperationType();
        entityModificationTime = obj.getEntityModificationTime();
    }

    //DB INFO
    public static final String TABLE_NAME = "content_info_tmp";
}
