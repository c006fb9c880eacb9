/*
 * Stores one phase in "phase" as a phase number and a duration in days. It converts to and from
 * the Phase DTO and computes due dates by adding the duration to a date, then passing the result
 * through DateUtil.getMidnight. equals and hashCode look only at number and duration, never at the
 * id. Only those two values travel through Parcel.
 */
package de.obviza.sync2.db.content.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.PhaseDAO;
import de.obviza.sync2.dto.ContentType;
import de.obviza.sync2.dto.preferences.Phase;
import de.obviza.sync2.util.DateUtil;
import de.obviza.sync2.util.SystemDate;

import java.util.Date;
import java.util.UUID;

import org.apache.commons.lang3.time.DateUtils;

@DatabaseTable(daoClass = PhaseDAO.class, tableName = PhaseEntity.TABLE_NAME)
public class PhaseEntity extends BaseEntity implements Parcelable {

	/**
	 * The table name in the database.
	 */
	public static final String TABLE_NAME = "phase";
	public final static String NUMBER = "number";
	public final static String DURATION_DAYS = "duration_days";

	public static final int DEFAULT_MAX_PHASE_NUMBER = 8;
	public static final int DEFAULT_MAX_PHASE_DURATION = 8;

	public PhaseEntity() {
		super();
	}

	public PhaseEntity(String id) {
		super(id);
	}

	/**
	 * Each call draws a random UUID, so two entities built from the same DTO get different ids yet
	 * compare equal.
	 */
	public PhaseEntity(Phase dto) {
		super(UUID.randomUUID().toString());
		setNumber(dto.getNumber());
		setDurationDays(dto.getDurationDays());
	}

	public PhaseEntity(int number, int durationDays) {
		super(UUID.randomUUID().toString());
		setNumber(number);
		setDurationDays(durationDays);
	}

	public Phase getPhaseDTO() {
		Phase phase = new Phase();
		phase.setNumber(getNumber());
		phase.setDurationDays(getDurationDays());
		return phase;
	}

	@Override
	public ContentType getContentType() {
		return ContentType.PREFERENCES;
	}

	@Override
	public String getEntityId() {
		return getId();
	}

	@DatabaseField(columnName = NUMBER)
	private int number;

	@DatabaseField(columnName = DURATION_DAYS)
	private int durationDays;

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getDurationDays() {
		return durationDays;
	}

	public void setDurationDays(int durationDays) {
		this.durationDays = durationDays;
	}

	/**
	 * Adds durationDays to the current system date, then passes the result through
	 * DateUtil.getMidnight. For example, with a duration of 3, a current date on Tuesday afternoon
	 * is moved to Friday afternoon before normalising. A duration of 0 stays on the current day.
	 */
	public long getDueDate() {
		return DateUtil.getMidnight(DateUtils.addDays(SystemDate.getCurrentDate(), getDurationDays()).getTime());
	}

	/**
	 * Does the same computation as the method above, but starts from the given epoch-millisecond
	 * time instead of now.
	 */
	public long getDueDate(long dateInMilis) {
		return DateUtil.getMidnight(DateUtils.addDays(new Date(dateInMilis), getDurationDays()).getTime());
	}

	/**
	 * Two phases are equal when both number and durationDays match. The id and the BaseEntity
	 * fields are ignored, so rows with different ids can be equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		PhaseEntity phase = (PhaseEntity) obj;
		if (durationDays != phase.durationDays) {
			return false;
		}
		return number == phase.number;
	}

	@Override
	public int hashCode() {
		// Combines only the same two fields as equals, so equal phases hash alike. For example,
		// number 2 with duration 5 gives 31*2+5 = 67.
		int result = number;
		result = 31 * result + durationDays;
		return result;
	}

	@Override
	public String toString() {
		return "Phase: " + number + " Duration: " + durationDays;
	}

	// Parcelable
	// -----------------------------------------------

	protected PhaseEntity(Parcel in) {
		// The read order must match writeToParcel: number, then durationDays. The id and the
		// BaseEntity fields are not in the parcel, so they are not restored.
		number = in.readInt();
		durationDays = in.readInt();
	}

	public static final Creator<PhaseEntity> CREATOR = new Creator<PhaseEntity>() {
		@Override
		public PhaseEntity createFromParcel(Parcel in) {
			return new PhaseEntity(in);
		}

		@Override
		public PhaseEntity[] newArray(int size) {
			return new PhaseEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the read order the Parcel constructor expects.
		dest.writeInt(number);
		dest.writeInt(durationDays);
	}
}
