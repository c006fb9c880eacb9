package de.obviza.sync2.util.push_notification;

public class NotificationType {
    public static final String KEY_TYPE = "notificationType";
    public static final String PURCHASE_DEMO = "PURCHASE_DEMO";
    // Parent or teacher has bought P6 for user
    public static final String PURCHASE = "PURCHASE";
    // Parent activated full version for user
    public static final String PARENT_ACTIVATED = "PARENT_ACTIVATED";
    // Teacher activated full version for user
    public static final String TEACHER_ACTIVATED = "TEACHER_ACTIVATED";
    // Migration of old content to new content started
    public static final String MIGRATION_STARTED = "MIGRATION_STARTED";
    // Migration of old content to new content finished
    public static final String MIGRATION_FINISHED = "MIGRATION_FINISHED";
    // Reminds users to practice their due cards
    public static final String DUE_CARDS_REMINDER = "DUE_CARDS_REMINDER";
    // Reminds users that they are in danger of losing their streak
    public static final String STREAK_REMINDER = "STREAK_REMINDER";
    // Reminds users that they have to complete their first practice of freshly activated cards
    public static final String FIRST_PRACTICE_NOT_FINISHED = "FIRST_PRACTICE_NOT_FINISHED_REMINDER";
    public static final String GROUP_WAS_DELETED = "GROUP_WAS_DELETED";
    public static final String NEW_GROUP_MEMBER = "NEW_GROUP_MEMBER";
    public static final String REMOVED_GROUP_MEMBER = "REMOVED_GROUP_MEMBER";
    public static final String GAINED_GROUP_ADMIN = "GAINED_GROUP_ADMIN";
    public static final String LOST_GROUP_ADMIN = "LOST_GROUP_ADMIN";

    /**
     * Marketing push
     */
    public static final String MARKETING = "MARKETING";
}
