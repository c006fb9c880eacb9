package de.obviza.sync2.db.dictionary;

/**
 * Defines constants relating to the dictionary database.
 */
public interface DictionaryConstants {

	/**
	 * Database table storing the name and version of the dictionary resource files.
	 */
	String TABLE_FILES = "files";

	// Columns of table files
	// DO NOT CHANGE COLUMN NAMES FOR EXISTING DATA - ONLY ADD NEW ONES!

	/**
	 * The file name of the dictionary resource file.
	 */
	String COLUMN_FILE_NAME = "file_name";

	/**
	 * The version number of the dictionary resource file.
	 */
	String COLUMN_FILE_VERSION = "file_version";

	// ------------------------------------
	// Columns of the different dictionary tables (e.g. deit for German to Italian)

	/**
	 * Word in foreign language.
	 */
	String COLUMN_WORD = "word";

	/**
	 * The code of the dictionary, e.g. "deit" for German to Italian.
	 */
	String COLUMN_CODE = "code";
	

}
