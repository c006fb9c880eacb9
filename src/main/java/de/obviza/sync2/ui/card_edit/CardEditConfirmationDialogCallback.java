package de.obviza.sync2.ui.card_edit;

/**
 * Callback interface used when requesting confirmations during
 * edit session.
 */
public interface CardEditConfirmationDialogCallback {

    /**
     * Result constant user the chose "Yes" in Dialog.
     */
    int RESULT_YES = 0x00;

    /**
     * Result constant user the chose "No" in Dialog.
     */
    int RESULT_NO = 0x01;

    /**
     * Result constant user the chose "Cancel" in Dialog.
     */
    int RESULT_CANCEL = 0x02;

    /**
     * Callback method invoked when user has finished Dialog and taken some
     * action
     * 
     * @param pResultCode
     */
    void onConfirmationResult(int pResultCode);

}
