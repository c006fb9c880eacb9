/*
 * Reads a sync response stream as UTF-8 JSON into one CommandDTO using the inherited gson
 * instance. On success it closes the reader and, through it, the stream.
 */
package de.obviza.sync.request;

import com.google.gson.stream.JsonReader;

import de.obviza.sync.serialization.CommandDTO;
import de.obviza.sync.serialization.JsonSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AndroidJsonSerializer extends JsonSerializer {

    public CommandDTO deserialize(InputStream is) throws IOException {

        JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
        CommandDTO content = gson.fromJson(reader, CommandDTO.class);
        reader.close();
        return content;
    }
}
