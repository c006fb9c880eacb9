package de.obviza.sync.domain;

import de.obviza.sync.serialization.JsonSerializer;
import java.util.Date;

/**
 * The server's time; sent with the last sync time and received with the current one.
 */
public class ServerInfo extends DomainBase implements Content {

    private Date serverTime;

    public ServerInfo() {
    }

    public ServerInfo(Date serverTime) {
        this.serverTime = serverTime;
    }

    /** The serialized size, computed by the serializer. */
    @Override
    public int getSize() {
        return JsonSerializer.size(this);
    }

    public Date getServerTime() {
        return serverTime;
    }

    public void setServerTime(Date serverTime) {
        this.serverTime = serverTime;
    }
}
