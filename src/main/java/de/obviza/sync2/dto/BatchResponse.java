package de.obviza.sync2.dto;

import java.util.ArrayList;
import java.util.List;

/* Represents an array of multiple responses. */
public class BatchResponse extends BaseBusinessObject {

    /**
     * Each response is kept as a raw string; the list starts empty.
     */
    private List<String> responses = new ArrayList<>();

    public List<String> getResponses() {
        return responses;
    }

}
