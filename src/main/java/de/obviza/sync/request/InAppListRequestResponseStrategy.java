/*
 * Sync strategy for the in-app purchase list; it reuses ContentRequestResponseStrategy's request
 * and response handling, supplying the "inapppurch" URL, a log tag and a ContentProcessor.
 */
package de.obviza.sync.request;

import de.obviza.db.user.entity.RequestTask;
import de.obviza.sync.processor.ContentProcessor;

public class InAppListRequestResponseStrategy extends ContentRequestResponseStrategy
        implements RequestResponseStrategy {

    protected String contentUrl="inapppurch";
    private String tag ="InAppListRequestResponseStrategy";

    public InAppListRequestResponseStrategy(RequestTask requestTask) {
        super(requestTask);
        processor = new ContentProcessor();
        super.setContentUrl(contentUrl);
        super.setTag(tag);
    }
}
