/*
 * Maps one row of the purchases table through ORMLite, keeping the whole purchase as a single JSON
 * string under the inherited id, with PurchaseDao named as the DAO for that table.
 */
package de.obviza.sync2.db.content.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.shop.PurchaseDao;
import de.obviza.sync2.dto.ContentType;

@DatabaseTable(tableName = PurchaseEntity.TABLE_NAME, daoClass = PurchaseDao.class)
public class PurchaseEntity extends BaseEntity {

    public static final String TABLE_NAME = "purchases";
    public static final String JSON_DATA = "jsonData";

    @DatabaseField(columnName = JSON_DATA)
    private String jsonData;

    /**
     * ORMLite needs this no-argument constructor to create instances when it reads rows.
     */
    public PurchaseEntity() {
    }

    /**
     * The id goes to the base class and becomes the row key that getEntityId reports.
     */
    public PurchaseEntity(String jsonData, String id) {
        super(id);
        this.jsonData = jsonData;
    }

    @Override
    public String getEntityId() {
        return getId();
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    @Override
    public ContentType getContentType() {
        return null;
    }
}
