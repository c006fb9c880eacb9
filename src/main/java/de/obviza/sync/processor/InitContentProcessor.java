/*
 * Initial content processor with behavior identical to ContentProcessor.
 */
package de.obviza.sync.processor;

public class InitContentProcessor extends ContentProcessor {
    
}
