/*
 * Final subclass of DataProvider that adds no members, so it behaves exactly like its parent.
 */
package de.obviza.sync2.db.content;

public final class DataProvider_ extends DataProvider {
}
