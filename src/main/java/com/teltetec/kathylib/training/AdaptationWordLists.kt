/*
 * Holds three fixed lists of 30 short phrases each, mixing German and English text with
 * punctuation, digits, arithmetic and symbols such as slashes and parentheses. Nothing in this
 * object reads them, and they are plain read-only lists exposed as properties.
 */
package com.teltetec.kathylib.training

object AdaptationWordLists {

    /**
     * Pairs single German words with English phrases, and its last nine entries, from "at 6:30" to
     * "lemonade", also appear in QUICK_BROWN_FOX.
     */
    val OELVORKOMMEN: List<String> = listOf(
        "Ölvorkommen",
        "Aufklärungsquote",
        "Chor",
        "Zitrone",
        "Nachmittage",
        "Ringstraße",
        "Lichtbilder",
        "Verhandlungstermin",
        "möglich",
        "Formation",
        "Gewinnchance",
        "Rückrunde",
        "Sägemehl",
        "entgegenkommend",
        "Überweisungen",
        "(to) enjoy",
        "what's your favourite colour?",
        "my dog is crazy.",
        "(to) kick",
        "text message",
        "in my opinion",
        "at 6:30",
        "19+28=47",
        "what's up?",
        "how to ...",
        "look out!",
        "man, men (pl)",
        "warm-up",
        "quarter past/to",
        "lemonade"
    )

    /**
     * Consecutive entries, grouped by blank lines, read as continuing sentences such as "The quick
     * brown fox jumps over a lazy dog.", so their order carries meaning.
     */
    val QUICK_BROWN_FOX = listOf(
        "The quick",
        "brown fox",
        "jumps over",
        "a lazy dog.",

        "Jack enjoyed",
        "a big bowl",
        "of ice cream.",

        "Anna's",
        "funny jokes",
        "make everyone",
        "laugh a lot.",

        "Can you",
        "wake me",
        "at 6:30",
        "please?",

        "19+28=47",
        "what's up?",
        "how to ...",
        "look out!",

        "man, men (pl)",
        "warm-up",
        "quarter past/to",
        "lemonade",

        "Äpfel und Beeren",
        "schmecken fruchtig",
        "und süß.",

        "Köstlich!",
        "Um 5 Uhr.",

        "Frecher Fuchs",
        "Schlauer Specht"
    )

    /**
     * Groups of four lines tell a story in order, counting down from 9 to 0 across several
     * entries, so reordering them breaks the narrative.
     */
    val ROBOTER_BO = listOf(
        "Roboter Bo sitzt",
        "in der Rakete",
        "Die Luke",
        "schließt sich",

        "Das Steuer",
        "in den Händen",
        "Leuchtende Knöpfe",
        "(und Hebel)",

        "Countdown startet",
        "9, 8, 7",
        "Er überprüft alles",
        "6, 5, 4",

        "Sein Ziel",
        "der Mond",
        "3, 2, 1, 0",
        "Startknopf",

        "Er hebt ab",
        "in den Himmel",
        "Die Erde",
        "eine blaue Murmel",

        "Sterne und Kometen",
        "kreuzen seinen Flug",
        "Hey! Ist das Planet X/Y?",
        "Vielleicht",

        "Sanfte Landung",
        "Die Rampe senkt sich",
        "Ein kleiner Schritt",
        "für den Entdecker",

        "Ein großer Sprung",
        "für die Robotik"
    )
}
