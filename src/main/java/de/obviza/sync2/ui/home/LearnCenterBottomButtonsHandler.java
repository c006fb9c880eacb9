package de.obviza.sync2.ui.home;

/**
 * Callback for showing or hiding the learn center's bottom buttons.
 */
public interface LearnCenterBottomButtonsHandler{

    /**
     *
     * @param shouldShow if true buttons are shown, else buttons are hidden
     */
    void showButtons(boolean shouldShow);
}
