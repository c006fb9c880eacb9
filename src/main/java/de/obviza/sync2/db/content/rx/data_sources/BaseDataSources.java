/*
 * Declares an empty marker interface that data source contracts extend.
 */
package de.obviza.sync2.db.content.rx.data_sources;

public interface BaseDataSources {
}
