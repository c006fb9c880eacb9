/*
 * Concrete processor that uses the default content handling unchanged.
 */
package de.obviza.sync.processor;

public class ContentProcessor extends DefaultContentProcessor {

}
