/*
 * Tracks, in "phase_tour", whether the tour for each phase has been shown. Rows are keyed by the
 * phase number itself rather than a generated id. An instance built from a PhaseEntity copies its
 * number and modification time, and wasShown starts false, matching the column default "0".
 */
package de.obviza.sync2.db.content.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.PhaseTourDao;

@DatabaseTable(daoClass = PhaseTourDao.class, tableName = PhaseTourEntity.TABLE_NAME)
public class PhaseTourEntity {

	public final static String TABLE_NAME = "phase_tour";
	public final static String ID = "_id";
	public final static String MODIFIED_ON = "modified_on";
	public final static String WAS_PHASE_SHOWN = "was_shown";
	public final static String PHASE_NUMBER = "phase_number";

	/**
	 * id = true makes the caller supply the key. The PhaseEntity constructor uses the phase
	 * number, which allows at most one row per phase number.
	 */
	@DatabaseField(columnName = ID, canBeNull = false, id = true)
	private int id;

	@DatabaseField(columnName = PHASE_NUMBER)
	private int phaseNumber;

	@DatabaseField(columnName = MODIFIED_ON)
	private long modificationDate;

	@DatabaseField(columnName = WAS_PHASE_SHOWN, defaultValue = "0")
	private boolean wasShown;

	public PhaseTourEntity() {
	}

	/**
	 * The phase number fills both the key and phaseNumber. wasShown is left false.
	 */
	public PhaseTourEntity(PhaseEntity phaseEntity) {
		setId(phaseEntity.getNumber());
		setModificationDate(phaseEntity.getModifiedOn());
		setPhaseNumber(phaseEntity.getNumber());
	}


	public long getModificationDate() {
		return modificationDate;
	}

	public void setModificationDate(long modificationDate) {
		this.modificationDate = modificationDate;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPhaseNumber() {
		return phaseNumber;
	}

	public void setPhaseNumber(int phaseNumber) {
		this.phaseNumber = phaseNumber;
	}

	public boolean isWasShown() {
		return wasShown;
	}

	public void setWasShown(boolean wasShown) {
		this.wasShown = wasShown;
	}
}
