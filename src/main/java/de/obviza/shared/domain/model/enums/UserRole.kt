/*
 * Maps each user role to the exact roleName string that identifies it. Many names are dotted paths
 * sharing a prefix: "p6o.p6o2" begins the names of SYNC2_ACCESS, TRIAL, ADMIN and KMP alike, so
 * only a full-string comparison picks out one role.
 */
package de.obviza.shared.domain.model.enums

/**
 * The available roles of the user.
 */
enum class UserRole(val roleName: String) {
    P6O("p6o"),

    P6O_MIXED("p6o.mixed"),

    P6O_RESTORE_PURCHASE("p6o.p6m.restore-purchase"),

    SYNC_LEGACY_ACCESS("p6o.p6o1"),

    SYNC_LEGACY_ACCESS_EX("p6o.p6o1.ex"),

    SYNC2_ACCESS("p6o.p6o2"),

    SYNC2_CLOUD("p6o.p6o2.sync"),

    /**
     * SYNC2_UNCONFIRMED is named like the sync roles, but its roleName is the bare string
     * "unconfirmed" without the dotted prefix.
     */
    SYNC2_UNCONFIRMED("unconfirmed"),

    PARENT("parent"),

    ADULT("adult"),

    TEACHER("teacher"),

    TEACHER_UNVERIFIED("teacher.unverified"),

    STUDENT("student"),

    UNDER16("under16"),

    OVER16("over16"),

    TRIAL("p6o.p6o2.sync-trial"),

    UX_TEST("p6o.p6o2.uxtest"),

    PARENT_INFORMED("parentinformed"),

    CONFIRMED_BY_PARENT("confirmedbyparent"),

    BEFORE_GDPR("beforegdpr"),

    TEACHER_DATA_INCOMPLETE("teacher.data-incomplete"),

    TEACHER_VERIFIED("teacher.verified"),

    INTERNAL_TEST("p6o.p6o2.internal-test"),

    CHALLENGE("challenge"),

    ADVANCED("p6o.p6o2.relentless"),

    CUSTOMER("customer"),

    CHALLENGE_ACTIVE("challenge.active"),

    REACT("p6o.p6o2.react"),

    REACT_SWITCH("p6o.p6o2.react-switch"),

    /**
     * VIDEO_CONTENT's roleName ends in "video-show", so here the entry name and its string do not
     * match word for word.
     */
    VIDEO_CONTENT("p6o.p6o2.video-show"),
    VIDEO("p6o.p6o2.video"),
    VIDEO_HIDE("p6o.p6o2.video-hide"),

    STRICT("p6o.p6o2.strict"),

    BETA_INVITE("p6o.p6o2.betainvite"),

    KMP_INVITE("p6o.p6o2.kmp-invite"),

    KMP("p6o.p6o2.kmp"),

    GT("gt"),

    GRAMMAR("p6o.p6o2.grammar"),

    GRAMMAR_TRIAL("p6o.p6o2.grammar-trial"),

    GRAMMAR_TRAINER_INVITE("p6o.p6o2.grammar-invite"),

    TEACHER_DASHBOARD_HIDE("teacher.dashboard.hide"),

    TEACHER_DATA_COMPLETE("teacher.data-complete"),

    ADMIN("p6o.p6o2.admin"),

    BETA("p6o.p6o2.beta"),

    GT_VIEWER("gt.viewer"),

    GT_EDITOR("gt.editor"),

    GT_PUBLISHER("gt.publisher"),

    TEACHER_DASHBOARD_SHOW("teacher.dashboard.show"),

    // Access Control List
    ACL("p6o.p6o2.acl"),

    DEVELOPER("p6o.p6o2.developer"),

    EVENT_2011("event.20-11"),

    /**
     * NONE maps to the literal string "none", like any other entry.
     */
    NONE("none"),

    DNS("dns"),

    DNS_OFFICE("dns.office"),

    TELTETEC("p6o.p6o2.teltetec");

    /**
     * The empty companion object gives other files a receiver for extension functions on
     * UserRole.Companion.
     */
    companion object
}
