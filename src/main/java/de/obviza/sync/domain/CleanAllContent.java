package de.obviza.sync.domain;

/**
 * Sent by the server when the client must drop all its synchronized content.
 */
public class CleanAllContent extends DomainBase implements Content {

    @Override
    public int getSize() {
        return 0;
    }
}
