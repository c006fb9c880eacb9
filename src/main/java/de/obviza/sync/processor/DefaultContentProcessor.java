/*
 * Default handling for the parts of a sync response. Server info updates the last sync time and
 * content state, and a first chunk queues request tasks for the remaining chunks. Clearing all
 * content does nothing here.
 */
package de.obviza.sync.processor;

import android.content.Context;

import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.db.user.entity.RequestTask;
import de.obviza.sync.domain.ChunkInfo;
import de.obviza.sync.domain.CleanAllContent;
import de.obviza.sync.domain.ServerInfo;
import de.obviza.sync.manager.ContentManager;
import de.obviza.sync.service.RequestService;
import de.obviza.sync.service.SyncAction;
import de.obviza.util.Log;

import org.apache.commons.lang3.builder.ToStringBuilder;

public abstract class DefaultContentProcessor implements Processor {

    private static final String TAG = "ContentRequestResponseStrategy";
    
    /**
     * The server time is stored as the last synchronization time before ContentManager processes
     * the info.
     */
    public void processServerInfo(ServerInfo serverInfo) {
        RequestService.setLastSynchronizationTime(serverInfo.getServerTime());
        ContentManager.processServerInfo(serverInfo);
        Log.v(TAG, "SERVER INFO: " + serverInfo.getServerTime());
    }

    public void processChunkInfo(ChunkInfo chunkInfo) {
        Log.v(TAG, "**************chunksReceived**************");
        // Only the first chunk queues the rest, so later chunks add no duplicates. For example, a
        // last chunk of 4 queues tasks for parts 2, 3 and 4, and a last chunk of 1 queues none.
        if(chunkInfo.getCurentChunk() == 1) {
            for(int i = 2; i <= chunkInfo.getLastChunkNum(); i++) {
                RequestTask requestTask = new RequestTask();
                requestTask.setSyncAction(SyncAction.GET_CHUNK);
                requestTask.setChunkUUID(chunkInfo.getId());
                requestTask.setChunkPart(i);
                requestTask.setChunksCount(chunkInfo.getLastChunkNum());
                RequestService.addTask(requestTask);
                Log.d(TAG, "added Request task: " + ToStringBuilder.reflectionToString(requestTask));

                Log.v(TAG, "added chunk "+i);
            }
        }
    }
    
    /**
     * No-op by default.
     */
    public void processClearAllContent(CleanAllContent clearAllContentResult, Context context,
            UserInfoEntity mUserInfo) {
    }
}
