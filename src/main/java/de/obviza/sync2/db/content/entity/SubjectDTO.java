/*
 * Carries a subject's names, languages, card counters and status flags between Android components
 * as a Parcelable, filled through setters and read through getters. writeToParcel flattens the
 * fields in a fixed sequence and the Parcel constructor reads them back in that same sequence, so
 * the two methods together define one format. Adding, removing or reordering a field in one method
 * without the other shifts every later read. CREATOR is the hook Android uses to rebuild
 * instances, and arrays of them, from a parcel.
 */
package de.obviza.sync2.db.content.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class SubjectDTO implements Parcelable {

    /**
     * Android looks this static field up by name when unparceling. createFromParcel hands the
     * parcel to the protected constructor, and newArray only allocates an array of the requested
     * size whose slots are all null.
     */
    public static final Creator<SubjectDTO> CREATOR = new Creator<SubjectDTO>() {
        @Override
        public SubjectDTO createFromParcel(Parcel p) {
            return new SubjectDTO(p);
        }

        @Override
        public SubjectDTO[] newArray(int size) {
            return new SubjectDTO[size];
        }
    };
    
    private String id;

    private String name;

    private String imageId;

    private String primaryLang;

    private String secondaryLang;

    private int allCardsCount;

    private int inactiveCardsCounter;

    private int dueCardsCounter;

    private boolean fresh;

    private boolean pending;

    /**
     * Held as a long, like lastPracticeDate, which lets it go into the parcel with a plain
     * writeLong and readLong pair.
     */
    private long expirationDate;

    private String inAppId;

    private Date dueDate;
    private boolean classroomSubject;

    private long lastPracticeDate;

    private int homeworkCardsMemorizeCounter;
    private int homeworkPracticeCardsCounter;
    private String ownerId;
    private boolean relentless;

    /**
     * Named with an "is" prefix, so its accessors are isFooter and setFooter rather than
     * isIsFooter.
     */
    private boolean isFooter;
    private boolean newVideoAvailable;
    private int practicedToday;

    public int getPracticedToday() {
        return practicedToday;
    }

    public void setPracticedToday(int practicedToday) {
        this.practicedToday = practicedToday;
    }

    /**
     * Leaves every field at its Java default (null, 0 or false) until setters fill it.
     */
    public SubjectDTO() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. A parcel carries no field names,
     * so a read that falls out of step gives this field and every later field the wrong values.
     * The sequence is the six strings, then lastPracticeDate, the five counters, and then the
     * flags and remaining values, interleaved as they were written.
     */
    protected SubjectDTO(Parcel in) {
        id = in.readString();
        name = in.readString();
        imageId = in.readString();
        primaryLang = in.readString();
        secondaryLang = in.readString();
        ownerId = in.readString();
        lastPracticeDate = in.readLong();
        allCardsCount = in.readInt();
        inactiveCardsCounter = in.readInt();
        dueCardsCounter = in.readInt();
        homeworkCardsMemorizeCounter = in.readInt();
        homeworkPracticeCardsCounter = in.readInt();
        // Each boolean comes back from a single byte, and any non-zero byte reads as true,
        // matching the 1 or 0 that writeToParcel writes.
        fresh = in.readByte() != 0;
        expirationDate = in.readLong();
        inAppId = in.readString();
        classroomSubject = in.readByte() != 0;
        pending = in.readByte() != 0;
        relentless = in.readByte() != 0;
        isFooter = in.readByte() != 0;
        newVideoAvailable = in.readByte() != 0;
        // practicedToday is read last because it is written last, so a new field appended to the
        // end of both methods keeps all earlier positions intact.
        practicedToday = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep the same order as the Parcel constructor. The flags argument is never
        // consulted, so the output does not depend on it.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(imageId);
        dest.writeString(primaryLang);
        dest.writeString(secondaryLang);
        dest.writeString(ownerId);
        dest.writeLong(lastPracticeDate);
        dest.writeInt(allCardsCount);
        dest.writeInt(inactiveCardsCounter);
        dest.writeInt(dueCardsCounter);
        dest.writeInt(homeworkCardsMemorizeCounter);
        dest.writeInt(homeworkPracticeCardsCounter);
        // Each boolean is written as one byte, 1 for true and 0 for false. For example, fresh =
        // true becomes byte 1 and reads back as true.
        dest.writeByte((byte) (fresh ? 1 : 0));
        dest.writeLong(expirationDate);
        dest.writeString(inAppId);
        dest.writeByte((byte) (classroomSubject ? 1 : 0));
        dest.writeByte((byte) (pending ? 1 : 0));
        dest.writeByte((byte) (relentless ? 1 : 0));
        dest.writeByte((byte) (isFooter ? 1 : 0));
        dest.writeByte((byte) (newVideoAvailable ? 1 : 0));
        dest.writeInt(practicedToday);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getPrimaryLang() {
        return primaryLang;
    }

    public void setPrimaryLang(String primaryLang) {
        this.primaryLang = primaryLang;
    }

    public String getSecondaryLang() {
        return secondaryLang;
    }

    public void setSecondaryLang(String secondaryLang) {
        this.secondaryLang = secondaryLang;
    }

    public int getAllCardsCount() {
        return allCardsCount;
    }

    public void setAllCardsCount(int allCardsCount) {
        this.allCardsCount = allCardsCount;
    }

    public int getInactiveCardsCounter() {
        return inactiveCardsCounter;
    }

    public void setInactiveCardsCounter(int inactiveCardsCounter) {
        this.inactiveCardsCounter = inactiveCardsCounter;
    }

    public int getDueCardsCounter() {
        return dueCardsCounter;
    }

    public void setDueCardsCounter(int dueCardsCounter) {
        this.dueCardsCounter = dueCardsCounter;
    }

    public boolean isFresh() {
        return fresh;
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getInAppId() {
        return inAppId;
    }

    public void setInAppId(String inAppId) {
        this.inAppId = inAppId;
    }

    /**
     * Returns 0 because no field is a file descriptor, which is what the CONTENTS_FILE_DESCRIPTOR
     * bit would announce.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public boolean isClassroomSubject() {
        return classroomSubject;
    }

    public void setClassroomSubject(boolean classroomSubject) {
        this.classroomSubject = classroomSubject;
    }

    public long getLastPracticeDate() {
        return lastPracticeDate;
    }

    public void setLastPracticeDate(long lastPracticeDate) {
        this.lastPracticeDate = lastPracticeDate;
    }

    public int getHomeworkCardsMemorizeCounter() {
        return homeworkCardsMemorizeCounter;
    }

    public void setHomeworkCardsMemorizeCounter(int homeworkCardsMemorizeCounter) {
        this.homeworkCardsMemorizeCounter = homeworkCardsMemorizeCounter;
    }

    public int getHomeworkPracticeCardsCounter() {
        return homeworkPracticeCardsCounter;
    }

    public void setHomeworkPracticeCardsCounter(int homeworkPracticeCardsCounter) {
        this.homeworkPracticeCardsCounter = homeworkPracticeCardsCounter;
    }

    public boolean isRelentless() {
        return relentless;
    }

    public void setRelentless(boolean relentless) {
        this.relentless = relentless;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public boolean isFooter() {
        return isFooter;
    }

    public void setFooter(boolean footer) {
        isFooter = footer;
    }

    public boolean isNewVideoAvailable() {
        return newVideoAvailable;
    }

    public void setNewVideoAvailable(boolean newVideoAvailable) {
        this.newVideoAvailable = newVideoAvailable;
    }
}
