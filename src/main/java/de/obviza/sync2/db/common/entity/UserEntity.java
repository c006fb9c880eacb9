/*
 * Persists the signed-in user as one ORMLite row keyed by user DNS id and keeps its server roles
 * as a bracketed, comma-separated list in a single text column. Login data from JossoInfo fills
 * the entity through initFromJosso, and sync change events adjust roles through handleRoleChange,
 * addRole and deleteRole, each of which rewrites that string whole. The role checks all go through
 * hasRole, which splits the string and compares entries to Role names ignoring case. Premium
 * status follows the sync2 cloud role, both at login and on role changes, and a newly granted
 * cloud role also clears the last sync revision.
 */
package de.obviza.sync2.db.common.entity;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.dao.UserDAO;
import de.obviza.sync2.dto.ChangedElement;
import de.obviza.sync2.dto.JossoInfo;
import de.obviza.sync2.dto.ObjectId;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.util.DateUtil;
import de.obviza.sync2.util.NotificationHelper;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

@DatabaseTable(tableName = UserEntity.TABLE_NAME, daoClass = UserDAO.class)
public class UserEntity {

    public static final String JOSSO_FREE_CONTENT_COUNT = "josso_free_content_count";

    /**
     * Stored by constant name (ENUM_STRING below), so renaming a constant breaks the match with
     * rows already stored; this class sets only NO_PREMIUM and RECEIVED.
     */
    public enum PremiumStatus {
        NO_PREMIUM, WAITING, RECEIVED
    }

    /**
     * Each constant carries the role name as it appears in the roles column; hasRole matches
     * against getRoleName(), not the enum constant's own name.
     */
    public enum Role {
        SYNC1_ACCESS("p6o.p6o1"),
        SYNC1_CLOUD("sync"),

        SYNC2_ACCESS("p6o.p6o2"),
        SYNC2_CLOUD("p6o.p6o2.sync"),

        SYNC2_UNCONFIRMED("unconfirmed"),

        SYNC2_CUSTOMER("customer"),

        EX_SYNC1("p6o.p6o1.ex"),

        PARENT("parent"),
        ADULT("adult"),
        TEACHER("teacher"),
        STUDENT("student"),
        UNDER16("under16"),
        OVER16("over16"),
        PARENT_INFORMED("parentinformed"),
        CONFIRMED_BY_PARRENT("confirmedbyparent"),
        BEFORE_GDPR("beforegdpr"),

        TEACHER_DATA_INCOMPLITE("teacher.data-incomplete"),
        TEACHER_VERIFIED("teacher.verified"),


        INTERNAL_TEST("p6o.p6o2.internal-test"),

        CHALLENGE("challenge"),
        VIDEO_CONTENT("p6o.p6o2.video-show"),

        ADVANCED("p6o.p6o2.relentless"),

        CHALLENGE_ACTIVE("challenge.active"),

        TRIAL("p6o.p6o2.sync-trial"),

        KMP_INVITE("p6o.p6o2.kmp-invite"),
        KMP("p6o.p6o2.kmp"),

        STRICT_MODE("p6o.p6o2.strict"),

        ACL("p6o.p6o2.acl"),

        GRAMMAR_TUTOR_TRIAL("p6o.p6o2.grammar-trial"),
        GRAMMAR_TUTOR("p6o.p6o2.grammar"),
        GRAMMAR_TRAINER_INVITE("p6o.p6o2.grammar-invite");

        private String roleName;

        private Role(String roleName) {
            this.roleName = roleName;
        }

        public String getRoleName() {
            return roleName;
        }
    }

    public static final String TABLE_NAME = "user";

    public static final String SCHOOL_CHALLENGE = "school_challenge";
    /**
     * These names must equal the columnName of the matching fields, because UserDAO builds its
     * update and where clauses from them.
     */
    public static final String USER_DNS_ID = "user_dns_id";
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String SAVE_PASSWORD = "save_password";
    public static final String INIT_CONTENT_DONE = "init_content_done";
    public static final String LAST_SYNC_REVISION = "last_sync_revision";
    public static final String P6_AUTOLOGIN = "p6Autologin";
    public static final String REGISTRATION_DATE = "registration_date";
    public static final String PREMIUM_EXPIRATION_DATE = "premium_expiration_date";

    /**
     * Primary key, which is why UserDAO is typed with a String id.
     */
    @DatabaseField(columnName = "user_dns_id", id = true)
    private String userDnsId;
    @DatabaseField(columnName = "email")
    private String email;
    @DatabaseField(columnName = "josso_session_id")
    private String jossoSessionId;
    @DatabaseField(columnName = "display_name")
    private String displayName;
    @DatabaseField(columnName = "first_name")
    private String firstName;
    @DatabaseField(columnName = JOSSO_FREE_CONTENT_COUNT)
    private int shopFreeContentsCounts;
    @DatabaseField(columnName = "last_name")
    private String lastName;
    @DatabaseField(columnName = "title")
    private String title;
    /**
     * Holds the whole role list as one string such as "[a,b]"; it is null until roles are first
     * set and every role change replaces it entirely.
     */
    @DatabaseField(columnName = "roles")
    private String roles;
    @DatabaseField(columnName = "password")
    private String password;
    @DatabaseField(columnName = "online")
    private boolean online;
    /**
     * A new entity starts at "0", while gaining the sync2 cloud role sets it to null.
     */
    @DatabaseField(columnName = LAST_SYNC_REVISION)
    private String lastSyncRevision;
    @DatabaseField(columnName = PREMIUM_EXPIRATION_DATE)
    private long premiumExpirationDate;

    /**
     * Filled only by initFromJosso; there is no setter.
     */
    @DatabaseField(columnName = P6_AUTOLOGIN)
    private String p6Autologin;

    /**
     * Milliseconds from Date.getTime(), or 0 when the registration date could not be parsed.
     */
    @DatabaseField(columnName = REGISTRATION_DATE)
    private long registrationDate;

    @DatabaseField(columnName = INIT_CONTENT_DONE)
    private boolean initContentDone;

    /**
     * Nullable so a missing value can be told apart; the column defaults to 1, getSavePassword
     * maps null to false and UserDAO.create forces true.
     */
    @DatabaseField(columnName = SAVE_PASSWORD, defaultValue = "1")
    private Boolean savePassword;

    @DatabaseField(columnName = "premium_status", dataType = DataType.ENUM_STRING)
    private PremiumStatus premiumStatus = PremiumStatus.NO_PREMIUM;

    /**
     * ORMLite builds rows through this no-arg constructor.
     */
    public UserEntity() {
    }

    public UserEntity(JossoInfo postLoginJosso) {
        initFromJosso(postLoginJosso);
        // These run after initFromJosso, so the "0" replaces the null it assigns when the cloud
        // role is present, and a new entity always starts with content not initialised.
        initContentDone = false;
        lastSyncRevision = "0";
    }

    public long getPremiumExpirationDate() {
        return premiumExpirationDate;
    }

    public void setPremiumExpirationDate(long premiumExpirationDate) {
        this.premiumExpirationDate = premiumExpirationDate;
    }

    /**
     * Copies every login field from the server response, then derives roles, premium status and
     * dates; it may run on an existing entity to refresh it.
     */
    public void initFromJosso(JossoInfo data) {
        setUserDnsId(data.getUserDnsId());
        setEmail(data.getEmail());
        setJossoSessionId(data.getJossoSessionId());
        setDisplayName(data.getDisplayName());
        setFirstName(data.getFirstName());
        setLastName(data.getLastName());
        setTitle(data.getTitle());
        p6Autologin = data.getP6AutologinPassword();
        setShopFreeContentsCounts(data.getShopFreeContentsCounts());
        String gdprStatus = SharedPreferencesUtils.getString(ApplicationTrainer.getAppContext(), "global_gdpr_status", "");
        // The server's GDPR status is stored only when the preference is still empty, so the first
        // stored value is kept on later logins.
        if (data.getMobileGDPRStatus() != null && TextUtils.isEmpty(gdprStatus)) {
            SharedPreferencesUtils.setString(ApplicationTrainer.getAppContext(), "global_gdpr_status", data.getMobileGDPRStatus());
        }

        // Must be read before the roles are overwritten, so that the old and new role sets can be
        // compared.
        boolean hadAccess = hasSync2Cloud();
        // A role list of ["a","b"] becomes "[a,b]", and an empty list becomes "[]".
        setRoles("[" + StringUtils.join(data.getRoles().toArray(new String[data.getRoles().size()]), ",") + "]");
        boolean hasAccess = hasSync2Cloud();
        // Only a change from no cloud role to cloud role clears the revision; keeping or losing
        // the role leaves it as is.
        if (!hadAccess && hasAccess) {
            setLastSyncRevision(null);
        }
        // Replaces any earlier status, WAITING included.
        setPremiumStatus(hasAccess ? PremiumStatus.RECEIVED : PremiumStatus.NO_PREMIUM);
        // Both dates share one try block: a failed registration parse skips the premium
        // expiration, and a failure on the expiration resets the registration date to 0.
        try {
            Date date = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN).parse(data.getRegistrationDate());
            setRegistrationDate(date.getTime());

            // A null result from deserializeToDate makes getTimeInMillis throw
            // NullPointerException, which the catch below handles.
            Calendar premiumExpirationDate = DateUtil.deserializeToDate(data.getPremiumExpirationDate());
            setPremiumExpirationDate(premiumExpirationDate.getTimeInMillis());
        } catch (ParseException | NullPointerException e) {
            // The premium expiration date keeps its previous value on this path.
            setRegistrationDate(0);
            Log.e("UserEntity", "Exception caught on obtaining registration date", e);
        }
    }

    /**
     * Unlike initFromJosso, this only rewrites the role string; premium status and sync revision
     * stay as they are.
     */
    public void updateRoles(List<String> roleList) {
        setRoles("[" + StringUtils.join(roleList.toArray(new String[roleList.size()]), ",") + "]");
    }

    public boolean hasSync2Access() {
        return hasRole(Role.SYNC2_ACCESS);
    }

    public boolean hasSync2Cloud() {
        return hasRole(Role.SYNC2_CLOUD);
    }

    private boolean hasRole(Role role) {
        return hasRole(role.getRoleName());
    }

    /**
     * A null role string yields false. Entries are compared whole and untrimmed but ignoring case,
     * so with "[P6O.P6O2,sync]" the call hasRole("p6o.p6o2") is true while hasRole("p6o") is
     * false.
     */
    public boolean hasRole(String role) {
        if (getRoles() != null) {
            for (String roleFromEntity : getRoleArray()) {
                if (roleFromEntity.equalsIgnoreCase(role)) {
                    return true;
                }
            }
        }

        return false;
    }

    // Roles are stored as a bracketed, comma separated list, e.g. "[a,b,c]"
    public String[] getRoleArray() {
        // Removes every bracket, not only the outer pair; "[]" yields one empty string, and
        // callers must ensure roles is non-null.
        return getRoles().replace("[", "").replace("]", "").split(",");
    }

    /**
     * Applies a server role change: DELETE removes each listed role and CREATE_UPDATE adds it,
     * while other operation types change nothing.
     */
    public void handleRoleChange(Context context, ChangedElement element) {
        if (element.getOperationType() == OperationType.DELETE) {
            for (ObjectId id : element.getObjectIds()) {
                // The id is matched to the role name exactly, and the check has to come before
                // deleteRole, since afterwards hasRole would already be false and the loss of
                // premium would go unnoticed.
                if (Role.SYNC2_CLOUD.getRoleName().equals(id.getObjectId()) && hasRole(Role.SYNC2_CLOUD)) {
                    setPremiumStatus(PremiumStatus.NO_PREMIUM);
                    NotificationHelper.INSTANCE.showNotification(context, context.getString(R.string.subscription_inactive_title),
                            context.getString(R.string.subscription_inactive_content), R.drawable.notification, Notification.PRIORITY_HIGH);
                }
                // Runs for every id, the cloud role included, so the role is removed after the
                // status change.
                deleteRole(id.getObjectId());
            }
        } else if (element.getOperationType() == OperationType.CREATE_UPDATE) {
            for (ObjectId id : element.getObjectIds()) {
                // Checked before addRole, since once the role is added hasRole would be true and
                // the grant would not be detected.
                if (Role.SYNC2_CLOUD.getRoleName().equals(id.getObjectId()) && !hasRole(Role.SYNC2_CLOUD)) {
                    setPremiumStatus(PremiumStatus.RECEIVED);
                    // Clearing the revision matches what initFromJosso does on the same change;
                    // the broadcast tells listeners in the app that premium has arrived.
                    setLastSyncRevision(null);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("callback_sync2_premium_received"));
                    NotificationHelper.INSTANCE.showNotification(context, context.getString(R.string.subscription_active_title),
                            context.getString(R.string.subscription_active_content), R.drawable.notification, Notification.PRIORITY_HIGH);
                }
                addRole(id.getObjectId());
            }
        }
    }

    /**
     * Does nothing if the role is absent; otherwise it drops every entry equal to it ignoring
     * case, so "[a,B,c]" minus "b" becomes "[a,c]", duplicates included.
     */
    public void deleteRole(final String objectId) {
        if (hasRole(objectId)) {
            String[] rolesArray = getRoleArray();
            List<String> rolesList = new ArrayList<>();

            for (String objId : rolesArray) {
                if (!objId.equalsIgnoreCase(objectId)) {
                    rolesList.add(objId);
                }
            }

            setRoles("[" + StringUtils.join(rolesList, ",") + "]");
        }
    }

    /**
     * Appends only when no entry matches ignoring case, keeping the existing order, so "[a,b]"
     * plus "c" becomes "[a,b,c]".
     */
    public void addRole(final String objectId) {
        if (!hasRole(objectId)) {
            String[] rolesArray = getRoleArray();
            List<String> rolesList = new ArrayList<>();
            rolesList.addAll(Arrays.asList(rolesArray));
            rolesList.add(objectId);

            setRoles("[" + StringUtils.join(rolesList, ",") + "]");
        }
    }

    public String getUserDnsId() {
        return userDnsId;
    }

    public void setUserDnsId(String userDnsId) {
        this.userDnsId = userDnsId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getJossoSessionId() {
        return jossoSessionId;
    }

    public void setJossoSessionId(String jossoSessionId) {
        this.jossoSessionId = jossoSessionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public boolean isInitContentDone() {
        return initContentDone;
    }

    public void setInitContentDone(boolean initContentDone) {
        this.initContentDone = initContentDone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getLastSyncRevision() {
        return lastSyncRevision;
    }

    public void setLastSyncRevision(String lastSyncRevision) {
        this.lastSyncRevision = lastSyncRevision;
    }

    public boolean hasSync1Access() {
        return hasRole(Role.SYNC1_ACCESS);
    }

    public int getShopFreeContentsCounts() {
        return shopFreeContentsCounts;
    }

    public void setShopFreeContentsCounts(int shopFreeContentsCounts) {
        this.shopFreeContentsCounts = shopFreeContentsCounts;
    }

    public boolean hasParentRole() {
        return hasRole(Role.PARENT);
    }

    public boolean hasAdultRole() {
        return hasRole(Role.ADULT);
    }

    public boolean hasTeacherRole() {
        return hasRole(Role.TEACHER);
    }

    public boolean isSchoolChallenge() {
        return hasRole(Role.CHALLENGE);
    }

    public boolean hasStudentRole() {
        return hasRole(Role.STUDENT);
    }


    public boolean hasUnder16tRole() {
        return hasRole(Role.UNDER16);
    }

    public boolean hasOver16tRole() {
        return hasRole(Role.OVER16);
    }

    public boolean hasParentInformedRole() {
        return hasRole(Role.PARENT_INFORMED);
    }

    public boolean hasConfirmedByParentRole() {
        return hasRole(Role.CONFIRMED_BY_PARRENT);
    }

    public boolean hasBeforeGdprRole() {
        return hasRole(Role.BEFORE_GDPR);
    }

    public boolean hasAdvancedRole() {
        return hasRole(Role.ADVANCED);
    }

    public boolean exSync1Access() {
        return hasRole(Role.EX_SYNC1);
    }

    public boolean hasSync1Cloud() {
        return hasRole(Role.SYNC1_CLOUD);
    }

    /**
     * Same check as hasSync2Cloud.
     */
    public boolean hasPremiumAccount() {
        return hasRole(Role.SYNC2_CLOUD);
    }

    public boolean hasKmpInviteRole() {
        return hasRole(Role.KMP_INVITE);
    }

    public boolean hasKmpRole() {
        return hasRole(Role.KMP);
    }

    public boolean hasAccessToGrammarTutor() {
        // Any one of the three grammar roles is enough.
        return hasRole(Role.GRAMMAR_TUTOR) || hasRole(Role.GRAMMAR_TUTOR_TRIAL) || hasRole(Role.GRAMMAR_TRAINER_INVITE);
    }

    public boolean isTeacherDataIncomplited() {
        return hasRole(Role.TEACHER_DATA_INCOMPLITE);
    }

    public boolean isTeacherVerified() {
        return hasRole(Role.TEACHER_VERIFIED);
    }

    public boolean isInternalTester() {
        return hasRole(Role.INTERNAL_TEST);
    }

    public boolean isUnconfirmed() {
        return hasRole(Role.SYNC2_UNCONFIRMED);
    }

    public boolean hasVideoRole() {
        return hasRole(Role.VIDEO_CONTENT);
    }

    public boolean isSchoolChallengeActive() {
        return hasRole(Role.CHALLENGE_ACTIVE);
    }

    public boolean hasACL() {
        return hasRole(Role.ACL);
    }

    public boolean isInStrictMode() {
        return hasRole(Role.STRICT_MODE);
    }

    public long getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(long registrationDate) {
        this.registrationDate = registrationDate;
    }

    public PremiumStatus getPremiumStatus() {
        return premiumStatus;
    }

    public void setPremiumStatus(PremiumStatus status) {
        premiumStatus = status;
    }

    public String getP6Autologin() {
        return p6Autologin;
    }

    public Boolean getSavePassword() {
        // A row whose column is null reads as false here.
        return savePassword == null ? false : savePassword;
    }

    public void setSavePassword(Boolean savePassword) {
        this.savePassword = savePassword;
    }

    public boolean isAnonymousUser() {
        // Expects email to be set, and tests whether it contains the fixed anonymous-user suffix.
        return email.contains("@anonymous-user.example");
    }
}
