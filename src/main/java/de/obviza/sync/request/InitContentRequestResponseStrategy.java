/*
 * Handles the reply to the initial content request: after the base class deserializes and applies
 * the server's commands, it broadcasts a show-changes event, marks initial content as done once no
 * chunk tasks are pending, and deletes the finished task. A null response means the request
 * failed, so the task is set back to pending for another run.
 */
package de.obviza.sync.request;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.obviza.db.user.DAOFactory;
import de.obviza.db.user.entity.RequestTask;
import de.obviza.sync.processor.InitContentProcessor;
import de.obviza.sync.service.RequestService;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.InputStream;

public class InitContentRequestResponseStrategy extends ContentRequestResponseStrategy
    implements RequestResponseStrategy {

    protected String contentUrl = "initcontent";
    private String tag = "InitContentRequestResponseStrategy";

    public InitContentRequestResponseStrategy(RequestTask requestTask) {
        super(requestTask);
        // Receives the server-info and chunk-info commands that RequestResponseBase handles
        // itself.
        processor = new InitContentProcessor();
        super.setContentUrl(contentUrl);
        super.setTag(tag);
    }

    @Override
    public void processResponse(InputStream response) {
        boolean shouldShowChanges = false;
        // proceed only when Sync response is OK (the response body is not NULL).
        if (response != null) {
            super.processResponse(response);
            Context context = ApplicationTrainer.getAppContext();

            if(commands != null) {
                // commands holds what is left after the base removed server-info, chunk-info and
                // clean-all commands, so the broadcast fires only when more than one content
                // command remains.
                if(commands.getCommandList()!=null && commands.getCommandList().size()>1) {
                    shouldShowChanges = true;

                }

                // show changes
                if(shouldShowChanges) {
                    Intent intent = new Intent();
                    intent.setAction(BROADCAST_ACTION);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }

                // Initial content counts as done only when no chunk tasks are still pending.
                if(!DAOFactory.getRequestTaskDAO().hasPendingChunkTasks())
                    RequestService.setInitContentDone();
                //delete the task
                DAOFactory.getRequestTaskDAO().deleteById(requestTask.getId());
            }

        } else {
            // we have an error so we have to reschedule the task
            DAOFactory.getRequestTaskDAO().setPendingStatus(requestTask);
        }
    }
}
