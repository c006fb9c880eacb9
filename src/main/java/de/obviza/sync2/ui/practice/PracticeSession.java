/*
 * Mutable holder that pairs a session's total card count with its wrong-answer count, both stored
 * as floats and exposed through plain getters and setters.
 */
package de.obviza.sync2.ui.practice;

public class PracticeSession {
	private float totalCards;
	private float wrongAnswers;

	public PracticeSession(float totalCards, float wrongAnswers) {
		this.totalCards = totalCards;
		this.wrongAnswers = wrongAnswers;
	}

	public float getTotalCards() {
		return totalCards;
	}

	public void setTotalCards(float totalCards) {
		this.totalCards = totalCards;
	}

	public float getWrongAnswers() {
		return wrongAnswers;
	}

	public void setWrongAnswers(float wrongAnswers) {
		this.wrongAnswers = wrongAnswers;
	}
}
