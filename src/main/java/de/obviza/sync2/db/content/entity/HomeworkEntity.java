/*
 * Stores a group homework assignment for one card: the done and memorize flags plus a card
 * reference packed into one string as card id, separator, owner id. It converts from and to
 * UserGroupHomework, splitting the packed string back apart. As a Parcelable it writes only the
 * two flags and the card string, so the inherited id, owner and modification time are lost in a
 * parcel.
 */
package de.obviza.sync2.db.content.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.HomeworkDao;
import de.obviza.sync2.dto.ContentType;
import de.obviza.sync2.dto.IdToOwner;
import de.obviza.sync2.dto.UserGroupHomework;

import java.util.Date;

@DatabaseTable(daoClass = HomeworkDao.class, tableName = HomeworkEntity.TABLE_NAME)
public class HomeworkEntity extends BaseEntity implements Parcelable {

    /**
     * Joins card id and owner id into one column; because splitting uses the last match, owner ids
     * must not contain it.
     */
    public static final String CARD_ID_SEPARATOR = "__//";

    public static final String TABLE_NAME = "homework";
    public static final String IS_DONE = "done";
    public static final String MEMORIZE = "memorize";
    public static final String CARD_ID = "card_id";

    /**
     * Boxed, with a database default of 0, so a row saved without a value reads back as false.
     */
    @DatabaseField(columnName = IS_DONE, defaultValue = "0")
    private Boolean isDone;

    @DatabaseField(columnName = MEMORIZE, defaultValue = "0")
    private Boolean memorize;

    @DatabaseField(columnName = CARD_ID)
    private String cardId;

    public HomeworkEntity() {
    }

    /**
     * modifiedOn changes only when the DTO has a modification date; otherwise it keeps whatever
     * the base class gave it.
     */
    public HomeworkEntity(String id, String ownerId, UserGroupHomework userGroupHomework) {
        super(id);
        this.ownerId = ownerId;
        if (userGroupHomework.getModificationDate() != null)
            modifiedOn = userGroupHomework.getModificationDate().getTime();
        this.memorize = userGroupHomework.isMemorize();
        this.isDone = userGroupHomework.isDone();
        this.cardId = genDoubleObjectId(
                userGroupHomework.getCardIdToOwner().getId(),
                userGroupHomework.getCardIdToOwner().getOwnerId()
        );
    }

    /**
     * Example: "c1" and "u9" give "c1__//u9". A null id fails on concat.
     */
    public static String genDoubleObjectId(String id, String ownerId) {
        return id.concat(CARD_ID_SEPARATOR).concat(ownerId);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.USER_GROUP_HOMEWORK;
    }

    @Override
    public String getEntityId() {
        return getId();
    }

    public Boolean getDone() {
        return isDone;
    }

    public void setDone(Boolean done) {
        this.isDone = done;
    }

    public Boolean getMemorize() {
        return memorize;
    }

    public void setMemorize(Boolean memorize) {
        this.memorize = memorize;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public UserGroupHomework getUserGroupHomework() {
        UserGroupHomework result = new UserGroupHomework();
        result.setModificationDate(new Date(getModifiedOn()));
        result.setOwnerId(getOwnerId());
        result.setDone(getDone());
        result.setMemorize(getMemorize());
        // Splits at the last separator: "a__//b__//u9" gives card id "a__//b" and owner "u9". A
        // string without the separator makes lastIndexOf return -1 and substring throw.
        result.setCardIdToOwner(new IdToOwner(getCardId().substring(0, cardId.lastIndexOf(CARD_ID_SEPARATOR)),
                getCardId().substring(cardId.lastIndexOf(CARD_ID_SEPARATOR) + CARD_ID_SEPARATOR.length())));
        return result;
    }

    protected HomeworkEntity(Parcel in) {
        // Decodes the three-way byte written by writeToParcel: 0 is null, 1 is true, 2 is false.
        byte tmpIsDone = in.readByte();
        isDone = tmpIsDone == 0 ? null : tmpIsDone == 1;
        byte tmpMemorize = in.readByte();
        memorize = tmpMemorize == 0 ? null : tmpMemorize == 1;
        cardId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in HomeworkEntity(Parcel): done, memorize,
        // card id.
        dest.writeByte((byte) (isDone == null ? 0 : isDone ? 1 : 2));
        dest.writeByte((byte) (memorize == null ? 0 : memorize ? 1 : 2));
        dest.writeString(cardId);
    }

    /**
     * Android finds this field by name to rebuild parcelled instances, so it must stay public,
     * static and named CREATOR.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<HomeworkEntity> CREATOR = new Parcelable.Creator<HomeworkEntity>() {
        @Override
        public HomeworkEntity createFromParcel(Parcel in) {
            return new HomeworkEntity(in);
        }

        @Override
        public HomeworkEntity[] newArray(int size) {
            return new HomeworkEntity[size];
        }
    };
}
