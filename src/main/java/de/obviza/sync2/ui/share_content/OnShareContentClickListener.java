/*
 * Reports a share tap with the row's session and subject ids.
 */
package de.obviza.sync2.ui.share_content;

public interface OnShareContentClickListener {
    void onShareButtonClick(String sessionId, String subjectId);
}
