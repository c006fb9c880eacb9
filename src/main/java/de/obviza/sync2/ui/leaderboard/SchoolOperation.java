/*
 * Shared string constants naming school list types and the add and delete operations.
 */
package de.obviza.sync2.ui.leaderboard;

public interface SchoolOperation {
    String SCHOOL_TYPE_MAIN = "main";
    String SCHOOL_TYPE_FAVORITE = "favorit";
    String SCHOOL_TYPE_ALL = "all";

    String OPERATION_ADD = "add";
    String OPERATION_DELETE = "delete";

}
