/*
 * Shared values for advanced mode; COUPON is the coupon string AdvancedPropositionFragment passes
 * to getFreeBook.
 */
package de.obviza.sync2.ui.advanced_mode;

public interface AdvancedModeConstants {
    String ENGLISH_SUBJECT_ID = "c3b5073d-ee9d-4c84-803c-fabb81bd0cb1";
    int MIN_CARDS_ADVACE_MODE = 20;
    int MIN_CARDS_FOR_PRACTICE_ADVANCED_MODE = 5;
    String COUPON = "relentless-screen";
}
