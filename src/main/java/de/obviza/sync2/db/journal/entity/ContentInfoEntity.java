/*
 * Maps one journal row in the content_info table through ORMLite, recording a content item's
 * transfer state, owner, timestamps and operation. Its string primary key is built from content
 * type, entity id, state, type and owner id. The constructor, update and the setters of those five
 * fields rebuild the key through calculateId, while the other setters leave it alone. Enum columns
 * are stored by constant name, so renaming a constant in State, Type, ContentType or OperationType
 * leaves existing rows holding names the enum no longer has.
 */
package de.obviza.sync2.db.journal.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.journal.dao.ContentInfoDAO;
import de.obviza.sync2.dto.ContentType;
import de.obviza.sync2.dto.OperationType;

import org.apache.commons.lang3.builder.ToStringBuilder;

@SuppressWarnings("CanBeFinal")
@DatabaseTable(tableName = ContentInfoEntity.TABLE_NAME, daoClass = ContentInfoDAO.class)
public class ContentInfoEntity {

    //DB INFO

    public static final String TABLE_NAME = "content_info";

    /**
     * The field annotations below refer to these names, so changing one renames the column in the
     * created schema.
     */
    public static final String ID = "_id";

    public static final String OWNER_ID = "owner_id";

    public static final String CONTENT_TYPE = "content_type";

    public static final String ENTITY_ID = "entity_id";

    public static final String STATE = "state";

    public static final String CREATED_ON = "created_on" ;

    public static final String MODIFIED_ON = "modified_on";

    public static final String TYPE = "type";

    public static final String OPERATION_TYPE = "operation_type";

    public static final String ENTITY_MODIFICATION_TIME = "entity_modification_time";

    /**
     * The database does not assign this key; calculateId builds it. Changing a key field on a
     * stored entity yields a different id from the one its row was saved under.
     */
    @DatabaseField(id = true, columnName = ID)
    protected String id;

    @DatabaseField(dataType = DataType.ENUM_STRING, columnName = CONTENT_TYPE)
    protected ContentType contentType;

    @DatabaseField(columnName = ENTITY_ID)
    protected String entityId;

    @DatabaseField(dataType = DataType.ENUM_STRING, columnName = STATE)
    protected State state;

    @DatabaseField(columnName = OWNER_ID)
    protected String ownerId;

    @DatabaseField(columnName = CREATED_ON)
    protected long createdOn;

    @DatabaseField(columnName = MODIFIED_ON)
    protected long modifiedOn;

    @DatabaseField(dataType = DataType.ENUM_STRING, columnName = TYPE)
    protected Type type;

    @DatabaseField(dataType = DataType.ENUM_STRING, columnName = OPERATION_TYPE)
    protected OperationType operationType;

    @DatabaseField(columnName = ENTITY_MODIFICATION_TIME)
    protected long entityModificationTime;

    // constructor

    //Ormlite requires default constructor
    public ContentInfoEntity() {
    }

    /**
     * type and ownerId are still null here, so the key ends in "|null|null" until setType or
     * setOwnerId recomputes it.
     */
    public ContentInfoEntity( State state, ContentType contentType, String entityId ) {
        this.state = state;
        this.contentType = contentType;
        this.entityId = entityId;
        calculateId();
    }

    private void calculateId() {

        // Without these three fields the key is left unchanged, which for a new entity means it
        // stays null. type and ownerId may be null and are then appended as the text null.
        if( contentType == null || entityId == null || state == null )
            return;

        StringBuilder sb = new StringBuilder();

        // Example: entityId "42", state PENDING, type UPLOAD and ownerId "u1" give
        // "<contentType>|42|PENDING|UPLOAD|u1".
        sb.append( contentType.toString() )
          .append( "|" )
          .append( entityId )
          .append( "|" )
          .append( state.toString() )
          .append( "|" )
          .append( type )
          .append( "|" )
          .append( ownerId );

        id = sb.toString();
    }


    /**
     * method used to update an existed entity
     *
     * @param value - new object
     */
    public void update( ContentInfoEntity value ) {
        // Copies every column except id from value and then derives the key afresh. The result can
        // differ from value's own id if that id was set directly through setId.
        this.contentType = value.getContentType();
        this.entityId = value.getEntityId();
        this.ownerId = value.getOwnerId();
        this.state = value.getState();
        this.createdOn = value.getCreatedOn();
        this.modifiedOn = value.getModifiedOn();
        this.type = value.getType();
        this.operationType = value.getOperationType();
        this.entityModificationTime = value.getEntityModificationTime();
        calculateId();
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
        calculateId();
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
        calculateId();
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        calculateId();
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public long getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(long modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
        calculateId();
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(OperationType operationType) {
        this.operationType = operationType;
    }

    public long getEntityModificationTime() {
        return entityModificationTime;
    }

    public void setEntityModificationTime(long entityModificationTime) {
        this.entityModificationTime = entityModificationTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // Sets the key directly with no recomputation; a later call to any key-field setter
        // overwrites it.
        this.id = id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    /**
     * ownerId is part of the key, so setting it recomputes the key.
     */
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
        calculateId();
    }


    // inner classes

    public enum State {
        PENDING,
        IN_PROGRESS,
        FAIL
    }

    public enum Type {
        GET,
        UPLOAD
    }


    @Override
    public String toString() {
        // Lists all fields by reflection, including the computed id.
        return ToStringBuilder.reflectionToString( this );
    }
}
