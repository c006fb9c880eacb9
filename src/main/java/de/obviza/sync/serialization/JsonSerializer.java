/*
 * Builds the Gson instance used for command transfer, with the Command adapter, a Date adapter and
 * an exclusion strategy for Content. It serializes CommandDTOs, deserializes them and estimates
 * the size of one content. The Gson is a static field that each constructor call replaces, so the
 * static size method works only after an instance has been created.
 */
package de.obviza.sync.serialization;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.obviza.sync.domain.Content;
import de.obviza.sync.domain.ServerInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Date;

public class JsonSerializer {

    private static final int INFORMATION_PART_SIZE = 64;
    protected static Gson gson;

    public JsonSerializer() {
        gson = new GsonBuilder()
                .registerTypeAdapter(Command.class, new InterfaceAdapter<Command>())
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .setExclusionStrategies(new CustomExclusionStrategy(Content.class))
                .create();
    }

    public String serializeServ(CommandDTO data, Date lastSyncTime) {
        if (lastSyncTime != null) {
            // Send the last sync time 15 seconds earlier so the server window overlaps
            long lastSyncTimeLong = lastSyncTime.getTime() - 15000L;
            // Appends to the caller's own list (made first if still null), so the DTO keeps the
            // ServerInfo command afterwards.
            data.addCommand(new ServerInfo(new Date(lastSyncTimeLong)), OperationType.UPDATE_CREATE);
        }
        return gson.toJson(data);
    }

    public String serialize(CommandDTO data) {
        return gson.toJson(data);
    }

    public CommandDTO deserialize(String serializedData) {
        return gson.fromJson(serializedData, CommandDTO.class);
    }

    /**
     * Estimates bytes as the Java-serialized length of the content's JSON string plus a fixed
     * 64-byte allowance, and returns 0 if writing fails.
     */
    public static int size(Content object) {
        String serialized = gson.toJson(object);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(serialized);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return baos.size() + INFORMATION_PART_SIZE;
    }
}
