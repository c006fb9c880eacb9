/*
 * Three practice states: next card shown, answer shown, finished.
 */
package de.obviza.sync2.ui.practice;

public enum PracticeState {
	SHOW_NEXT_CARD,
	SHOW_ANSWER,
	FINISH;
}
