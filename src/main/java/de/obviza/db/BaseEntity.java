package de.obviza.db;

import android.content.ContentValues;

/**
 * Row of the older user database: the "_id" key plus the column values a DAO writes.
 */
public abstract class BaseEntity {

    protected String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public abstract ContentValues getContentValues();
}
