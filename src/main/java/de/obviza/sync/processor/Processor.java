/*
 * Handlers for the three parts of a sync response, namely server info, chunk info and clear-all
 * content, implemented by DefaultContentProcessor and its subclasses.
 */
package de.obviza.sync.processor;

import android.content.Context;

import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.sync.domain.ChunkInfo;
import de.obviza.sync.domain.CleanAllContent;
import de.obviza.sync.domain.ServerInfo;

public interface Processor {

    void processServerInfo(ServerInfo serverInfoData);

    void processChunkInfo(ChunkInfo chunkInfo);

    void processClearAllContent(CleanAllContent clearAllContentResult, Context context,
            UserInfoEntity mUserInfo);

}
