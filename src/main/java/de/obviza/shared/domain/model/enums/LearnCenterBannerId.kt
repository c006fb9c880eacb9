/*
 * Learn Center banner identifiers, each holding a camelCase bannerName string.
 */
package de.obviza.shared.domain.model.enums

enum class LearnCenterBannerId(val bannerName: String) {
    WELCOME("welcome"),
    TEACHER_REPROFILE("teacherReprofile"),
    FINISH_FIRST_PRACTICE("finishFirstPractice"),
    LEARN_TODAY("learnToday"),
    CLIENT_FEEDBACK("feedback"),
    ADD_MAIL("addMail"),
    CONFIRM_YOUR_DETAILS("confirmYourDetails"),
    PREMIUM_TRIAL("premiumTrial"),
    PREMIUM_EXPIRED("premiumExpired"),
    FREE_CONTENT("freeContent"),
    DEFAULT("default");

    /**
     * The empty companion object lets extension functions be declared on
     * LearnCenterBannerId.Companion elsewhere.
     */
    companion object
}
