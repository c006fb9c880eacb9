package de.obviza.sync2.dto;

/**
 * Says whether a new video can be replayed.
 */
public class NewVideoReplayDto {
    private boolean newVideoAvailable;

    public boolean isNewVideoAvailable() {
        return newVideoAvailable;
    }

    public void setNewVideoAvailable(boolean newVideoAvailable) {
        this.newVideoAvailable = newVideoAvailable;
    }
}
