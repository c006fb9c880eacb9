/*
 * Carries the command list that JsonSerializer converts to and from JSON. The list stays null
 * until setCommandList or the first addCommand creates it, so getCommandList can return null.
 */
package de.obviza.sync.serialization;

import de.obviza.sync.domain.Content;

import java.util.ArrayList;
import java.util.List;

public class CommandDTO {
    private List<Command<Content>> commandList;

    public CommandDTO() {
    }

    public List<Command<Content>> getCommandList() {
        return commandList;
    }

    public void setCommandList(List<Command<Content>> commandList) {
        this.commandList = commandList;
    }

    public <T extends Content> void addCommand(T content, OperationType operationType) {
        if (commandList == null) commandList = new ArrayList<>();
        commandList.add(new Command<>(content, operationType));
    }
}
