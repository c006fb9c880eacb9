/*
 * Group identifiers that SelectGroupActivity saves, restores and switches on.
 */
package de.obviza.sync2.ui.login.select_profile;

public interface GroupConstants {

    String STUDENT = "student";
    String SELF_STUDENT = "selfstudy";
    String PARENT = "parent";
    String TEACHER = "teacher";

}
