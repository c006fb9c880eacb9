/*
 * Maps a numbered phase with a duration and an owner between the local phase table and the sync
 * DTO Phase. Besides the table statement, it offers SQL to seed five default phases for the
 * logged-in user and a statement that resets phase 1's duration to 0. The DTO constructor fills
 * gaps in incoming data with defaults. getPhase converts back, turning millis into a Date.
 */
package de.obviza.db.user.entity;

import android.content.ContentValues;

import de.obviza.db.BaseEntity;
import de.obviza.sync.domain.Phase;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class PhaseEntity extends BaseEntity implements Serializable {
    public static final String TABLE_NAME = "phase";
    public static final String OWNER_ID = "owner_id";
    public static final String NUMBER = "number";
    public static final String DURATION = "duration";
    private static final long serialVersionUID = -2238524112245874869L;
    private int duration;
    private int number;
    private String ownerId;
    private long modifiedOn;

    public static final int MIN_PHASE = 5;
    public static final int MAX_PHASE = 7;

    /**
     * The UNIQUE number column means this touches at most one row.
     */
    public static final String UPDATE_PHASE_DURATION = "update phase set duration = '0' where number = '1'";

    /**
     * The column order here (_id, owner_id, number, duration, modified_on) is the order the
     * positional INSERTs in getDefaultPhases rely on. Because number is UNIQUE, seeding twice
     * fails on the duplicate numbers.
     */
    public static final String CREATE_TABLE_STRING = "CREATE TABLE " + TABLE_NAME + "("
            + "_id text PRIMARY KEY,"
            + OWNER_ID + " text,"
            + NUMBER + " integer UNIQUE,"
            + DURATION + " integer,"
            + "modified_on integer)";

    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DURATION, getDuration());
        contentValues.put("_id", getId());
        contentValues.put("modified_on", getModifiedOn());
        contentValues.put(NUMBER, getNumber());
        contentValues.put(OWNER_ID, getOwnerId());
        return contentValues;
    }

    /**
     * Returns the statements rather than running them, and the caller executes them in list order.
     * Each row is (id, owner, number, duration, modified_on); for example, the third is id 3,
     * number 3, duration 10, modified_on 1.
     */
    public static List<String> getDefaultPhases() {
        List<String>defaultPhases = new ArrayList<>();
        /**
         * get logined user, quotes escaped for the SQL literal
         */
        final String loginedUserId = SharedPreferencesUtils.getLoginedUserDNSId(ApplicationTrainer.getAppContext());
        // Doubling single quotes keeps an id like o'x valid inside the '...' literal, where it
        // becomes o''x. With no stored user, ownerId is null and the concatenation writes the text
        // null into owner_id.
        final String ownerId = loginedUserId == null ? null : loginedUserId.replace("'", "''");
        /**
         * add default phases with duration 0, 3, 10, 30, 90 in correct order
         */
        defaultPhases.add("INSERT INTO " + PhaseEntity.TABLE_NAME + " VALUES " + "(1, '"+ownerId+"' , 1, 0, 1);");
        defaultPhases.add("INSERT INTO " + PhaseEntity.TABLE_NAME + " VALUES " + "(2,'"+ownerId+"' , 2, 3, 1);");
        defaultPhases.add("INSERT INTO " + PhaseEntity.TABLE_NAME + " VALUES " + "(3,'"+ownerId+"' , 3, 10, 1);");
        defaultPhases.add("INSERT INTO " + PhaseEntity.TABLE_NAME + " VALUES " + "(4,'"+ownerId+"' , 4, 30, 1);");
        defaultPhases.add("INSERT INTO " + PhaseEntity.TABLE_NAME + " VALUES " + "(5,'"+ownerId+"' , 5, 90, 1);");
        return defaultPhases;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(long modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public Phase getPhase() {
        Phase phase = new Phase();
        phase.setDuration(getDuration());
        phase.setId(getId());
        phase.setLocalId(getId());
        phase.setModifiedOn(new Date(getModifiedOn()));
        phase.setNumber(getNumber());
        phase.setOwnerId(getOwnerId());
        return phase;
    }

    public PhaseEntity(Phase phase) {
        // If reading the duration throws NullPointerException, duration falls back to 0.
        try {
            this.duration = phase.getDuration();
        } catch (NullPointerException e) {
            this.duration = 0;
        }
        this.id = phase.getId();
        // A missing modification time becomes the current time, and a missing number leaves number
        // at 0.
        if (phase.getModifiedOn() != null) {
            this.modifiedOn = phase.getModifiedOn().getTime();
        } else {
            this.modifiedOn = new Date().getTime();
        }
        if (phase.getNumber() != null) {
            this.number = phase.getNumber();
        }
        this.ownerId = phase.getOwnerId();
    }

    public PhaseEntity() {
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
