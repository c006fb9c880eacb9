/*
 * Records one practiced learning direction together with the phase it started at and the phase it
 * is in now. It is Serializable, so it can travel in bundles or object streams. Equality and
 * hashing both use all three fields.
 */
package de.obviza.sync2.ui.practice;

import de.obviza.sync2.dto.LearnDirection;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * data transfer class for practiced entries
 */
public class PracticedEntry implements Serializable {

	private LearnDirection learnDirection;
	private int originalPhase;
	private int currentPhase;

	/**
	 * Leaves learnDirection null and both phases at 0 until the setters are called.
	 */
	public PracticedEntry() {
	}

	public PracticedEntry(LearnDirection learnDirection, int originalPhase, int currentPhase) {
		this.learnDirection = learnDirection;
		this.originalPhase = originalPhase;
		this.currentPhase = currentPhase;
	}

	public LearnDirection getLearnDirection() {
		return learnDirection;
	}

	public void setLearnDirection(LearnDirection learnDirection) {
		this.learnDirection = learnDirection;
	}

	public int getOriginalPhase() {
		return originalPhase;
	}

	public void setOriginalPhase(int originalPhase) {
		this.originalPhase = originalPhase;
	}

	public int getCurrentPhase() {
		return currentPhase;
	}

	public void setCurrentPhase(int currentPhase) {
		this.currentPhase = currentPhase;
	}

	@Override
	public boolean equals(Object obj) {
		// The instanceof test also rejects null before the cast.
		if (!(obj instanceof PracticedEntry)) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		PracticedEntry rhs = (PracticedEntry) obj;
		return new EqualsBuilder().append(learnDirection, rhs.learnDirection)
			.append(originalPhase, rhs.originalPhase).
				append(currentPhase, rhs.currentPhase).isEquals();
	}

	@Override
	public int hashCode() {
		// Built from the same three fields as equals, so equal entries hash alike. Changing a
		// field after the entry has been put into a hash-based collection makes it unfindable
		// there.
		return new HashCodeBuilder(17, 31).
				append(learnDirection).
				append(originalPhase).
				append(currentPhase).
				toHashCode();
	}
}
