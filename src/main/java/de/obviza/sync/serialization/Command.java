package de.obviza.sync.serialization;

import de.obviza.sync.domain.Content;

/**
 * One entry of a sync request or reply: a content object and what to do with it.
 */
public class Command<T extends Content> {

    private final T content;
    private final OperationType operationType;

    public Command(T content, OperationType operationType) {
        this.content = content;
        this.operationType = operationType;
    }

    public T getContent() {
        return content;
    }

    public OperationType getOperationType() {
        return operationType;
    }
}
