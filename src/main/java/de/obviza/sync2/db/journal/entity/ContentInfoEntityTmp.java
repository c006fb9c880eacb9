/*
 * Maps the same columns as ContentInfoEntity onto the separate content_info_tmp table with its own
 * DAO, and offers a constructor that copies a ContentInfoEntity into it.
 */
package de.obviza.sync2.db.journal.entity;

import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.journal.dao.ContentInfoDAOTmp;

@SuppressWarnings("CanBeFinal")
@DatabaseTable(tableName = ContentInfoEntityTmp.TABLE_NAME, daoClass = ContentInfoDAOTmp.class)
public class ContentInfoEntityTmp extends ContentInfoEntity {

    public ContentInfoEntityTmp(){}

    /**
     * Assigns fields directly instead of through setters, so id is taken from source as it is and
     * calculateId is not run.
     */
    public ContentInfoEntityTmp(ContentInfoEntity source){
        id = source.getId();
        ownerId = source.getOwnerId();
        contentType = source.getContentType();
        entityId = source.getEntityId();
        state = source.getState();
        createdOn = source.getCreatedOn();
        modifiedOn = source.getModifiedOn();
        type = source.getType();
        operationType = source.getOperationType();
        entityModificationTime = source.getEntityModificationTime();
    }

    //DB INFO
    public static final String TABLE_NAME = "content_info_tmp";
}
