/*
 * Builds four lookup tables once, from text written inline, and exposes them as shared mutable
 * maps for the rest of the program. Each table is a list of "key<--->value" pairs separated by
 * newlines. loadMap and loadSymbols split the table into lines, skip lines that begin with ";" or
 * that lack a side, and hand each remaining pair to a small add function, which decides the map's
 * shape. addSingleValue stores one string per key, while addListValue and addCharListValue collect
 * every value seen for a key into a list, in table order. The first and last tables use the same
 * text but are loaded in opposite directions: symbols goes from each left-hand string to its
 * right-hand letter, and symbols2 goes from a right-hand character back to every left-hand string
 * that yields it.
 */
package de.obviza.p6p.acs

/**
 * ACSMaps holds no instance state; all data lives in the companion, so callers read the maps
 * through the class name without creating an object.
 */
class ACSMaps {
    /**
     * The companion owns the maps and the loaders. The maps are filled exactly once, during
     * companion initialization. Nothing here ever removes or resets an entry.
     */
    companion object {
        /**
         * Each key maps to one String, written by addSingleValue. The declared value type is Any,
         * so readers must cast. For example, "can't" gives "can not".
         */
        val replacements = mutableMapOf<String, Any>()
        /**
         * Each key maps to a MutableList<String> holding every value listed for that key. The
         * order follows the table, so a key with several readings keeps them in the order they
         * were written.
         */
        val shortForms = mutableMapOf<String, Any>()
        /**
         * Keyed by the left-hand string of each symbol line, holding a MutableList<String> that
         * usually contains only the right-hand letter. If a key is listed on more than one line,
         * it gets one entry per line.
         */
        val symbols = mutableMapOf<String, Any>()
        /**
         * Keyed by a single Char, the first character of a right-hand value. Each entry holds a
         * MutableList<String> of every left-hand string whose value starts with that character, so
         * this map is the inverse of symbols.
         */
        val symbols2 = mutableMapOf<Char, Any>()

        /**
         * Runs once, when the companion is initialized. The maps are declared above it because
         * property initializers and init blocks run top to bottom, so the maps must already exist
         * when they are passed to the loaders. Each of the four loads writes only its own map, so
         * their relative order does not change the results.
         */
        init {
            // Loads the symbol table forward into symbols through addListValue. Lines that begin
            // with "; " are skipped: the "; Griechisch" heading and the commented-out pairs add
            // nothing. The last pair's value is a single space. Because only empty sides are
            // rejected and nothing is trimmed, that key maps to a list holding " ". A key that
            // appears on two lines ends up with its value twice in its list.
            loadMap("\u0101\u0301<--->a\n" +
                    "\u0100\u0301<--->A\n" +
                    "\u012b\u0301<--->i\n" +
                    "\u012a\u0301<--->I\n" +
                    "\u016b\u0301<--->u\n" +
                    "\u016a\u0301<--->U\n" +
                    "\u00eb<--->e\n" +
                    "\u0101\u0300<--->a\n" +
                    "\u0100\u0300<--->A\n" +
                    "\u012b\u0300<--->i\n" +
                    "\u012a\u0300<--->I\n" +
                    "\u016b\u0300<--->u\n" +
                    "\u016a\u0300<--->U\n" +
                    "\u0101<--->a\n" +
                    "\u0100<--->A\n" +
                    "\u0113<--->e\n" +
                    "\u0112<--->E\n" +
                    "\u012b<--->i\n" +
                    "\u012a<--->I\n" +
                    "\u014d<--->o\n" +
                    "\u014c<--->O\n" +
                    "\u016b<--->u\n" +
                    "\u016a<--->U\n" +
                    "\u0103<--->a\n" +
                    "\u0102<--->A\n" +
                    "\u0115<--->e\n" +
                    "\u0114<--->E\n" +
                    "\u012d<--->i\n" +
                    "\u012c<--->I\n" +
                    "\u014f<--->o\n" +
                    "\u014e<--->O\n" +
                    "\u016d<--->u\n" +
                    "\u016c<--->U\n" +
                    "; \u00e1<--->a\n" +
                    "; \u00c1<--->A\n" +
                    "\u1e17<--->e\n" +
                    "; \u00e9<--->e\n" +
                    "\u1e16<--->E\n" +
                    "; \u00c9<--->E\n" +
                    "; \u00ed<--->i\n" +
                    "; \u00cd<--->I\n" +
                    "\u1e53<--->o\n" +
                    "; \u00f3<--->o\n" +
                    "\u1e52<--->O\n" +
                    "; \u00d3<--->O\n" +
                    "; \u00fa<--->u\n" +
                    "; \u00da<--->U\n" +
                    "\u00e0<--->a\n" +
                    "; \u00c0<--->A\n" +
                    "\u1e15<--->e\n" +
                    "; \u00e8<--->e\n" +
                    "\u1e14<--->E\n" +
                    "; \u00c8<--->E\n" +
                    "; \u00ec<--->i\n" +
                    "; \u00cc<--->I\n" +
                    "\u1e51<--->o\n" +
                    "; \u00f2<--->o\n" +
                    "\u1e50<--->O\n" +
                    "; \u00d2<--->O\n" +
                    "; \u00f9<--->u\n" +
                    "; \u00d9<--->U\n" +
                    "\u043e\u0301<--->\u043e\n" +
                    "\u041e\u0301<--->\u041e\n" +
                    "\u0430\u0301<--->\u0430\n" +
                    "\u0410\u0301<--->\u0410\n" +
                    "\u0438\u0301<--->\u0438\n" +
                    "\u0418\u0301<--->\u0418\n" +
                    "\u0435\u0301<--->\u0435\n" +
                    "\u0415\u0301<--->\u0415\n" +
                    "\u044f\u0301<--->\u044f\n" +
                    "\u042f\u0301<--->\u042f\n" +
                    "\u044b\u0301<--->\u044b\n" +
                    "\u00f3<--->\u043e\n" +
                    "\u00d3<--->\u041e\n" +
                    "\u00e1<--->\u0430\n" +
                    "\u0410\u0301<--->\u0410\n" +
                    "\u0438\u0301<--->\u0438\n" +
                    "\u0418\u0301<--->\u0418\n" +
                    "\u00e9<--->\u0435\n" +
                    "\u0415\u0301<--->\u0415\n" +
                    "\u044f\u0301<--->\u044f\n" +
                    "\u042f\u0301<--->\u042f\n" +
                    "\u044b\u0301<--->\u044b\n" +
                    "\u044d\u0301<--->\u044d\n" +
                    "\u00fd<--->\u0443\n" +
                    "; Griechisch\n" +
                    "\u1f70<--->\u03b1\n" +
                    "\u1f71<--->\u03b1\n" +
                    "\u1f00<--->\u03b1\n" +
                    "\u1f02<--->\u03b1\n" +
                    "\u1f04<--->\u03b1\n" +
                    "\u1f06<--->\u03b1\n" +
                    "\u1fb2<--->\u03b1\n" +
                    "\u1fb4<--->\u03b1\n" +
                    "\u1f80<--->\u03b1\n" +
                    "\u1f82<--->\u03b1\n" +
                    "\u1f84<--->\u03b1\n" +
                    "\u1f86<--->\u03b1\n" +
                    "\u1fb3<--->\u03b1\n" +
                    "\u1fb6<--->\u03b1\n" +
                    "\u1f01<--->\u03b1\n" +
                    "\u1f03<--->\u03b1\n" +
                    "\u1f05<--->\u03b1\n" +
                    "\u1f07<--->\u03b1\n" +
                    "\u1fb7<--->\u03b1\n" +
                    "\u1f81<--->\u03b1\n" +
                    "\u1f83<--->\u03b1\n" +
                    "\u1f85<--->\u03b1\n" +
                    "\u1f87<--->\u03b1\n" +
                    "\u1fb0<--->\u03b1\n" +
                    "\u1fb1<--->\u03b1\n" +
                    "\u1f72<--->\u03b5\n" +
                    "\u1f73<--->\u03b5\n" +
                    "\u1f10<--->\u03b5\n" +
                    "\u1f12<--->\u03b5\n" +
                    "\u1f14<--->\u03b5\n" +
                    "\u1f11<--->\u03b5\n" +
                    "\u1f13<--->\u03b5\n" +
                    "\u1f15<--->\u03b5\n" +
                    "\u1f74<--->\u03b7\n" +
                    "\u1f75<--->\u03b7\n" +
                    "\u1f20<--->\u03b7\n" +
                    "\u1f22<--->\u03b7\n" +
                    "\u1f24<--->\u03b7\n" +
                    "\u1f26<--->\u03b7\n" +
                    "\u1fc2<--->\u03b7\n" +
                    "\u1fc4<--->\u03b7\n" +
                    "\u1f90<--->\u03b7\n" +
                    "\u1f92<--->\u03b7\n" +
                    "\u1f94<--->\u03b7\n" +
                    "\u1f96<--->\u03b7\n" +
                    "\u1fc3<--->\u03b7\n" +
                    "\u1fc6<--->\u03b7\n" +
                    "\u1f21<--->\u03b7\n" +
                    "\u1f23<--->\u03b7\n" +
                    "\u1f25<--->\u03b7\n" +
                    "\u1f27<--->\u03b7\n" +
                    "\u1fc7<--->\u03b7\n" +
                    "\u1f91<--->\u03b7\n" +
                    "\u1f93<--->\u03b7\n" +
                    "\u1f95<--->\u03b7\n" +
                    "\u1f97<--->\u03b7\n" +
                    "\u1f76<--->\u03b9\n" +
                    "\u1f77<--->\u03b9\n" +
                    "\u1f30<--->\u03b9\n" +
                    "\u1f32<--->\u03b9\n" +
                    "\u1f34<--->\u03b9\n" +
                    "\u1f36<--->\u03b9\n" +
                    "\u1fd6<--->\u03b9\n" +
                    "\u1f31<--->\u03b9\n" +
                    "\u1f33<--->\u03b9\n" +
                    "\u1f35<--->\u03b9\n" +
                    "\u1f37<--->\u03b9\n" +
                    "\u1fd0<--->\u03b9\n" +
                    "\u1fd1<--->\u03b9\n" +
                    "\u1fd2<--->\u03b9\n" +
                    "\u1fd3<--->\u03b9\n" +
                    "\u03ca<--->\u03b9\n" +
                    "\u1fd7<--->\u03b9\n" +
                    "\u1f78<--->\u03bf\n" +
                    "\u1f79<--->\u03bf\n" +
                    "\u1f40<--->\u03bf\n" +
                    "\u1f42<--->\u03bf\n" +
                    "\u1f44<--->\u03bf\n" +
                    "\u1f41<--->\u03bf\n" +
                    "\u1f43<--->\u03bf\n" +
                    "\u1f45<--->\u03bf\n" +
                    "\u1fe5<--->\u03c1\n" +
                    "\u1fe4<--->\u03c1\n" +
                    "\u1f7a<--->\u03c5\n" +
                    "\u1f7b<--->\u03c5\n" +
                    "\u1f50<--->\u03c5\n" +
                    "\u1f52<--->\u03c5\n" +
                    "\u1f54<--->\u03c5\n" +
                    "\u1f56<--->\u03c5\n" +
                    "\u1fe6<--->\u03c5\n" +
                    "\u1f51<--->\u03c5\n" +
                    "\u1f53<--->\u03c5\n" +
                    "\u1f55<--->\u03c5\n" +
                    "\u1f57<--->\u03c5\n" +
                    "\u1fe0<--->\u03c5\n" +
                    "\u1fe1<--->\u03c5\n" +
                    "\u1fe2<--->\u03c5\n" +
                    "\u1fe3<--->\u03c5\n" +
                    "\u03cb<--->\u03c5\n" +
                    "\u1fe7<--->\u03c5\n" +
                    "\u1f7c<--->\u03c9\n" +
                    "\u1f7d<--->\u03c9\n" +
                    "\u1f60<--->\u03c9\n" +
                    "\u1f62<--->\u03c9\n" +
                    "\u1f64<--->\u03c9\n" +
                    "\u1f66<--->\u03c9\n" +
                    "\u1ff2<--->\u03c9\n" +
                    "\u1ff4<--->\u03c9\n" +
                    "\u1fa0<--->\u03c9\n" +
                    "\u1fa2<--->\u03c9\n" +
                    "\u1fa4<--->\u03c9\n" +
                    "\u1fa6<--->\u03c9\n" +
                    "\u1ff6<--->\u03c9\n" +
                    "\u1f61<--->\u03c9\n" +
                    "\u1f63<--->\u03c9\n" +
                    "\u1f65<--->\u03c9\n" +
                    "\u1f67<--->\u03c9\n" +
                    "\u1ff3<--->\u03c9\n" +
                    "\u1ff7<--->\u03c9\n" +
                    "\u1fa1<--->\u03c9\n" +
                    "\u1fa3<--->\u03c9\n" +
                    "\u1fa5<--->\u03c9\n" +
                    "\u1fa7<--->\u03c9\n" +
                    "\u1fba<--->\u0391\n" +
                    "\u1fbb<--->\u0391\n" +
                    "\u1f08<--->\u0391\n" +
                    "\u1f0a<--->\u0391\n" +
                    "\u1f0c<--->\u0391\n" +
                    "\u1f0e<--->\u0391\n" +
                    "\u1f88<--->\u0391\n" +
                    "\u1f8a<--->\u0391\n" +
                    "\u1f8c<--->\u0391\n" +
                    "\u1f8e<--->\u0391\n" +
                    "\u1fbc<--->\u0391\n" +
                    "\u1f09<--->\u0391\n" +
                    "\u1f0b<--->\u0391\n" +
                    "\u1f0d<--->\u0391\n" +
                    "\u1f0f<--->\u0391\n" +
                    "\u1f89<--->\u0391\n" +
                    "\u1f8b<--->\u0391\n" +
                    "\u1f8d<--->\u0391\n" +
                    "\u1fb8<--->\u0391\n" +
                    "\u1fb9<--->\u0391\n" +
                    "\u1fc8<--->\u0395\n" +
                    "\u1fc9<--->\u0395\n" +
                    "\u1f18<--->\u0395\n" +
                    "\u1f1a<--->\u0395\n" +
                    "\u1f1c<--->\u0395\n" +
                    "\u1f19<--->\u0395\n" +
                    "\u1f1b<--->\u0395\n" +
                    "\u1f1d<--->\u0395\n" +
                    "\u1fca<--->\u0397\n" +
                    "\u1fcb<--->\u0397\n" +
                    "\u1f28<--->\u0397\n" +
                    "\u1f2a<--->\u0397\n" +
                    "\u1f2c<--->\u0397\n" +
                    "\u1f2e<--->\u0397\n" +
                    "\u1f98<--->\u0397\n" +
                    "\u1f9a<--->\u0397\n" +
                    "\u1f9c<--->\u0397\n" +
                    "\u1f9e<--->\u0397\n" +
                    "\u1f2f<--->\u0397\n" +
                    "\u1fcc<--->\u0397\n" +
                    "\u1f29<--->\u0397\n" +
                    "\u1f2b<--->\u0397\n" +
                    "\u1f2d<--->\u0397\n" +
                    "\u1f99<--->\u0397\n" +
                    "\u1f9b<--->\u0397\n" +
                    "\u1f9d<--->\u0397\n" +
                    "\u1fda<--->\u0399\n" +
                    "\u1fdb<--->\u0399\n" +
                    "\u1f38<--->\u0399\n" +
                    "\u1f3a<--->\u0399\n" +
                    "\u1f3c<--->\u0399\n" +
                    "\u1f3e<--->\u0399\n" +
                    "\u1f3f<--->\u0399\n" +
                    "\u1f39<--->\u0399\n" +
                    "\u1f3b<--->\u0399\n" +
                    "\u1f3d<--->\u0399\n" +
                    "\u1fd8<--->\u0399\n" +
                    "\u1fd9<--->\u0399\n" +
                    "\u03aa<--->\u0399\n" +
                    "\u1ff8<--->\u039f\n" +
                    "\u1ff9<--->\u039f\n" +
                    "\u1f48<--->\u039f\n" +
                    "\u1f4a<--->\u039f\n" +
                    "\u1f4c<--->\u039f\n" +
                    "\u1f49<--->\u039f\n" +
                    "\u1f4b<--->\u039f\n" +
                    "\u1f4d<--->\u039f\n" +
                    "\u1fec<--->\u03a1\n" +
                    "\u1fea<--->\u03a5\n" +
                    "\u1feb<--->\u03a5\n" +
                    "\u1f5f<--->\u03a5\n" +
                    "\u1fe8<--->\u03a5\n" +
                    "\u1f59<--->\u03a5\n" +
                    "\u1f5b<--->\u03a5\n" +
                    "\u1f5d<--->\u03a5\n" +
                    "\u1fe9<--->\u03a5\n" +
                    "\u03ab<--->\u03a5\n" +
                    "\u1ffa<--->\u03a9\n" +
                    "\u1ffb<--->\u03a9\n" +
                    "\u1f68<--->\u03a9\n" +
                    "\u1f6a<--->\u03a9\n" +
                    "\u1f6c<--->\u03a9\n" +
                    "\u1f6e<--->\u03a9\n" +
                    "\u1fa8<--->\u03a9\n" +
                    "\u1faa<--->\u03a9\n" +
                    "\u1fac<--->\u03a9\n" +
                    "\u1fae<--->\u03a9\n" +
                    "\u1f69<--->\u03a9\n" +
                    "\u1f6b<--->\u03a9\n" +
                    "\u1f6d<--->\u03a9\n" +
                    "\u1ffc<--->\u03a9\n" +
                    "\u1fa9<--->\u03a9\n" +
                    "\u1fab<--->\u03a9\n" +
                    "\u1fad<--->\u03a9\n" +
                    "\u00ae<---> \n", symbols, ::addListValue)

            // Loads replacements through addSingleValue, so each key keeps exactly one string, and
            // a repeated key would keep its last value. Pairs run in both directions: "can't"
            // gives "can not", "must not" gives "mustn't", and "sorry" gives "Sorry". Any line
            // starting with ";" is skipped, with or without a following space. So
            // ";pl.<--->Plural" and the "; He's<--->He is" group add nothing, and "He's" has no
            // entry, while "he is" maps to "he's".
            loadMap("aren't<--->are not\n" +
                    "won't<--->will not\n" +
                    "Won't<--->Will not\n" +
                    "shan't<--->shall not\n" +
                    "Shan't<--->Shall not\n" +
                    "can't<--->can not\n" +
                    "Can't<--->Can not\n" +
                    "cannot<--->can not\n" +
                    "Cannot<--->Can not\n" +
                    "Must not<--->Mustn't\n" +
                    "must not<--->mustn't\n" +
                    "Could not<--->Couldn't\n" +
                    "could not<--->couldn't\n" +
                    "Need not<--->Needn't\n" +
                    "need not<--->needn't\n" +
                    "Should not<--->Shouldn't\n" +
                    "should not<--->shouldn't\n" +
                    "Ought not<--->Oughtn't\n" +
                    "ought not<--->oughtn't\n" +
                    "Do not<--->Don't\n" +
                    "do not<--->don't\n" +
                    "Does not<--->Doesn't\n" +
                    "does not<--->doesn't\n" +
                    "Have not<--->Haven't\n" +
                    "have not<--->haven't\n" +
                    "Has not<--->Hasn't\n" +
                    "has not<--->hasn't\n" +
                    "Is not<--->Isn't\n" +
                    "is not<--->isn't\n" +
                    "(s)<--->s\n" +
                    "sth<--->something\n" +
                    "I'm<--->I am\n" +
                    "(=I'm)<--->(= I'm)\n" +
                    "You're<--->You are\n" +
                    "you're<--->you are\n" +
                    "; He's<--->He is\n" +
                    "; he's<--->he is\n" +
                    "; She's<--->She is\n" +
                    "; she's<--->she is\n" +
                    "; It's<--->It is\n" +
                    "; it's<--->it is\n" +
                    "; die oberen Einkommentierten klappen nicht da he's auch he has\n" +
                    "; Genauso mit he'd da es he had und he would hei\u00dfen k\u00f6nnte..\n" +
                    "They're<--->They are\n" +
                    "they're<--->they are\n" +
                    "I've<--->I have\n" +
                    "You've<--->You have\n" +
                    "you've<--->you have\n" +
                    "They've<--->They have\n" +
                    "they've<--->they have\n" +
                    "Thanks<--->Thank you\n" +
                    "thanks<--->thank you\n" +
                    "What's<--->What is\n" +
                    "what's<--->what is\n" +
                    "geht's<--->geht es\n" +
                    "sb<--->somebody\n" +
                    "sb.<--->somebody\n" +
                    "he is<--->he's\n" +
                    "that's<--->that is\n" +
                    "That's<--->That is\n" +
                    "UK<--->United Kingdom\n" +
                    "it is<--->it's\n" +
                    "here is<--->here's\n" +
                    ";pl.<--->Plural\n" +
                    ";pl.<--->plural\n" +
                    ";pl<--->Plural\n" +
                    ";pl<--->plural\n" +
                    "one thousand<--->thousand\n" +
                    "sorry<--->Sorry\n" +
                    "hip hop<--->hip-hop\n" +
                    "2-1<--->2:1\n" +
                    "to have<--->have\n" +
                    "s.o.<--->someone\n" +
                    "s\u00fc\u00df<--->s\u00fcss\n", replacements, ::addSingleValue)

            // Loads shortForms as lists, so one key can carry several readings. "'d" appears on
            // three lines and ends up as ["had", "should", "would"] in that order. "he is" ends up
            // as ["he's"], and "n't" as ["not"]. The keys here are the left-hand sides, so the
            // direction is fixed by how each line is written.
            loadMap("n't<--->not\n" +
                    "he is<--->he's\n" +
                    "she is<--->she's\n" +
                    "it is<--->it's\n" +
                    "he has<--->he's\n" +
                    "she has<--->she's\n" +
                    "it has<--->it's\n" +
                    "he would<--->he'd\n" +
                    "she would<--->she'd\n" +
                    "it would<--->it'd\n" +
                    "he had<--->he'd\n" +
                    "she had<--->she'd\n" +
                    "it had<--->it'd\n" +
                    "'s<--->has\n" +
                    "'ve<--->have\n" +
                    "'re<--->are\n" +
                    "'ll<--->will\n" +
                    "'d<--->had\n" +
                    "'d<--->should\n" +
                    "'d<--->would\n", shortForms, ::addListValue)

            // Loads the same symbol text through loadSymbols, which swaps the sides: the key is
            // the first character of the right-hand value, and the list gathers left-hand strings.
            // Every line ending in "<--->A" adds its key to symbols2['A']. The final pair files
            // its key under the space character. A line repeated in the text adds its key a second
            // time, so a list can hold the same string twice.
            loadSymbols("\u0101\u0301<--->a\n" +
                    "\u0100\u0301<--->A\n" +
                    "\u012b\u0301<--->i\n" +
                    "\u012a\u0301<--->I\n" +
                    "\u016b\u0301<--->u\n" +
                    "\u016a\u0301<--->U\n" +
                    "\u00eb<--->e\n" +
                    "\u0101\u0300<--->a\n" +
                    "\u0100\u0300<--->A\n" +
                    "\u012b\u0300<--->i\n" +
                    "\u012a\u0300<--->I\n" +
                    "\u016b\u0300<--->u\n" +
                    "\u016a\u0300<--->U\n" +
                    "\u0101<--->a\n" +
                    "\u0100<--->A\n" +
                    "\u0113<--->e\n" +
                    "\u0112<--->E\n" +
                    "\u012b<--->i\n" +
                    "\u012a<--->I\n" +
                    "\u014d<--->o\n" +
                    "\u014c<--->O\n" +
                    "\u016b<--->u\n" +
                    "\u016a<--->U\n" +
                    "\u0103<--->a\n" +
                    "\u0102<--->A\n" +
                    "\u0115<--->e\n" +
                    "\u0114<--->E\n" +
                    "\u012d<--->i\n" +
                    "\u012c<--->I\n" +
                    "\u014f<--->o\n" +
                    "\u014e<--->O\n" +
                    "\u016d<--->u\n" +
                    "\u016c<--->U\n" +
                    "; \u00e1<--->a\n" +
                    "; \u00c1<--->A\n" +
                    "\u1e17<--->e\n" +
                    "; \u00e9<--->e\n" +
                    "\u1e16<--->E\n" +
                    "; \u00c9<--->E\n" +
                    "; \u00ed<--->i\n" +
                    "; \u00cd<--->I\n" +
                    "\u1e53<--->o\n" +
                    "; \u00f3<--->o\n" +
                    "\u1e52<--->O\n" +
                    "; \u00d3<--->O\n" +
                    "; \u00fa<--->u\n" +
                    "; \u00da<--->U\n" +
                    "\u00e0<--->a\n" +
                    "; \u00c0<--->A\n" +
                    "\u1e15<--->e\n" +
                    "; \u00e8<--->e\n" +
                    "\u1e14<--->E\n" +
                    "; \u00c8<--->E\n" +
                    "; \u00ec<--->i\n" +
                    "; \u00cc<--->I\n" +
                    "\u1e51<--->o\n" +
                    "; \u00f2<--->o\n" +
                    "\u1e50<--->O\n" +
                    "; \u00d2<--->O\n" +
                    "; \u00f9<--->u\n" +
                    "; \u00d9<--->U\n" +
                    "\u043e\u0301<--->\u043e\n" +
                    "\u041e\u0301<--->\u041e\n" +
                    "\u0430\u0301<--->\u0430\n" +
                    "\u0410\u0301<--->\u0410\n" +
                    "\u0438\u0301<--->\u0438\n" +
                    "\u0418\u0301<--->\u0418\n" +
                    "\u0435\u0301<--->\u0435\n" +
                    "\u0415\u0301<--->\u0415\n" +
                    "\u044f\u0301<--->\u044f\n" +
                    "\u042f\u0301<--->\u042f\n" +
                    "\u044b\u0301<--->\u044b\n" +
                    "\u00f3<--->\u043e\n" +
                    "\u00d3<--->\u041e\n" +
                    "\u00e1<--->\u0430\n" +
                    "\u0410\u0301<--->\u0410\n" +
                    "\u0438\u0301<--->\u0438\n" +
                    "\u0418\u0301<--->\u0418\n" +
                    "\u00e9<--->\u0435\n" +
                    "\u0415\u0301<--->\u0415\n" +
                    "\u044f\u0301<--->\u044f\n" +
                    "\u042f\u0301<--->\u042f\n" +
                    "\u044b\u0301<--->\u044b\n" +
                    "\u044d\u0301<--->\u044d\n" +
                    "\u00fd<--->\u0443\n" +
                    "; Griechisch\n" +
                    "\u1f70<--->\u03b1\n" +
                    "\u1f71<--->\u03b1\n" +
                    "\u1f00<--->\u03b1\n" +
                    "\u1f02<--->\u03b1\n" +
                    "\u1f04<--->\u03b1\n" +
                    "\u1f06<--->\u03b1\n" +
                    "\u1fb2<--->\u03b1\n" +
                    "\u1fb4<--->\u03b1\n" +
                    "\u1f80<--->\u03b1\n" +
                    "\u1f82<--->\u03b1\n" +
                    "\u1f84<--->\u03b1\n" +
                    "\u1f86<--->\u03b1\n" +
                    "\u1fb3<--->\u03b1\n" +
                    "\u1fb6<--->\u03b1\n" +
                    "\u1f01<--->\u03b1\n" +
                    "\u1f03<--->\u03b1\n" +
                    "\u1f05<--->\u03b1\n" +
                    "\u1f07<--->\u03b1\n" +
                    "\u1fb7<--->\u03b1\n" +
                    "\u1f81<--->\u03b1\n" +
                    "\u1f83<--->\u03b1\n" +
                    "\u1f85<--->\u03b1\n" +
                    "\u1f87<--->\u03b1\n" +
                    "\u1fb0<--->\u03b1\n" +
                    "\u1fb1<--->\u03b1\n" +
                    "\u1f72<--->\u03b5\n" +
                    "\u1f73<--->\u03b5\n" +
                    "\u1f10<--->\u03b5\n" +
                    "\u1f12<--->\u03b5\n" +
                    "\u1f14<--->\u03b5\n" +
                    "\u1f11<--->\u03b5\n" +
                    "\u1f13<--->\u03b5\n" +
                    "\u1f15<--->\u03b5\n" +
                    "\u1f74<--->\u03b7\n" +
                    "\u1f75<--->\u03b7\n" +
                    "\u1f20<--->\u03b7\n" +
                    "\u1f22<--->\u03b7\n" +
                    "\u1f24<--->\u03b7\n" +
                    "\u1f26<--->\u03b7\n" +
                    "\u1fc2<--->\u03b7\n" +
                    "\u1fc4<--->\u03b7\n" +
                    "\u1f90<--->\u03b7\n" +
                    "\u1f92<--->\u03b7\n" +
                    "\u1f94<--->\u03b7\n" +
                    "\u1f96<--->\u03b7\n" +
                    "\u1fc3<--->\u03b7\n" +
                    "\u1fc6<--->\u03b7\n" +
                    "\u1f21<--->\u03b7\n" +
                    "\u1f23<--->\u03b7\n" +
                    "\u1f25<--->\u03b7\n" +
                    "\u1f27<--->\u03b7\n" +
                    "\u1fc7<--->\u03b7\n" +
                    "\u1f91<--->\u03b7\n" +
                    "\u1f93<--->\u03b7\n" +
                    "\u1f95<--->\u03b7\n" +
                    "\u1f97<--->\u03b7\n" +
                    "\u1f76<--->\u03b9\n" +
                    "\u1f77<--->\u03b9\n" +
                    "\u1f30<--->\u03b9\n" +
                    "\u1f32<--->\u03b9\n" +
                    "\u1f34<--->\u03b9\n" +
                    "\u1f36<--->\u03b9\n" +
                    "\u1fd6<--->\u03b9\n" +
                    "\u1f31<--->\u03b9\n" +
                    "\u1f33<--->\u03b9\n" +
                    "\u1f35<--->\u03b9\n" +
                    "\u1f37<--->\u03b9\n" +
                    "\u1fd0<--->\u03b9\n" +
                    "\u1fd1<--->\u03b9\n" +
                    "\u1fd2<--->\u03b9\n" +
                    "\u1fd3<--->\u03b9\n" +
                    "\u03ca<--->\u03b9\n" +
                    "\u1fd7<--->\u03b9\n" +
                    "\u1f78<--->\u03bf\n" +
                    "\u1f79<--->\u03bf\n" +
                    "\u1f40<--->\u03bf\n" +
                    "\u1f42<--->\u03bf\n" +
                    "\u1f44<--->\u03bf\n" +
                    "\u1f41<--->\u03bf\n" +
                    "\u1f43<--->\u03bf\n" +
                    "\u1f45<--->\u03bf\n" +
                    "\u1fe5<--->\u03c1\n" +
                    "\u1fe4<--->\u03c1\n" +
                    "\u1f7a<--->\u03c5\n" +
                    "\u1f7b<--->\u03c5\n" +
                    "\u1f50<--->\u03c5\n" +
                    "\u1f52<--->\u03c5\n" +
                    "\u1f54<--->\u03c5\n" +
                    "\u1f56<--->\u03c5\n" +
                    "\u1fe6<--->\u03c5\n" +
                    "\u1f51<--->\u03c5\n" +
                    "\u1f53<--->\u03c5\n" +
                    "\u1f55<--->\u03c5\n" +
                    "\u1f57<--->\u03c5\n" +
                    "\u1fe0<--->\u03c5\n" +
                    "\u1fe1<--->\u03c5\n" +
                    "\u1fe2<--->\u03c5\n" +
                    "\u1fe3<--->\u03c5\n" +
                    "\u03cb<--->\u03c5\n" +
                    "\u1fe7<--->\u03c5\n" +
                    "\u1f7c<--->\u03c9\n" +
                    "\u1f7d<--->\u03c9\n" +
                    "\u1f60<--->\u03c9\n" +
                    "\u1f62<--->\u03c9\n" +
                    "\u1f64<--->\u03c9\n" +
                    "\u1f66<--->\u03c9\n" +
                    "\u1ff2<--->\u03c9\n" +
                    "\u1ff4<--->\u03c9\n" +
                    "\u1fa0<--->\u03c9\n" +
                    "\u1fa2<--->\u03c9\n" +
                    "\u1fa4<--->\u03c9\n" +
                    "\u1fa6<--->\u03c9\n" +
                    "\u1ff6<--->\u03c9\n" +
                    "\u1f61<--->\u03c9\n" +
                    "\u1f63<--->\u03c9\n" +
                    "\u1f65<--->\u03c9\n" +
                    "\u1f67<--->\u03c9\n" +
                    "\u1ff3<--->\u03c9\n" +
                    "\u1ff7<--->\u03c9\n" +
                    "\u1fa1<--->\u03c9\n" +
                    "\u1fa3<--->\u03c9\n" +
                    "\u1fa5<--->\u03c9\n" +
                    "\u1fa7<--->\u03c9\n" +
                    "\u1fba<--->\u0391\n" +
                    "\u1fbb<--->\u0391\n" +
                    "\u1f08<--->\u0391\n" +
                    "\u1f0a<--->\u0391\n" +
                    "\u1f0c<--->\u0391\n" +
                    "\u1f0e<--->\u0391\n" +
                    "\u1f88<--->\u0391\n" +
                    "\u1f8a<--->\u0391\n" +
                    "\u1f8c<--->\u0391\n" +
                    "\u1f8e<--->\u0391\n" +
                    "\u1fbc<--->\u0391\n" +
                    "\u1f09<--->\u0391\n" +
                    "\u1f0b<--->\u0391\n" +
                    "\u1f0d<--->\u0391\n" +
                    "\u1f0f<--->\u0391\n" +
                    "\u1f89<--->\u0391\n" +
                    "\u1f8b<--->\u0391\n" +
                    "\u1f8d<--->\u0391\n" +
                    "\u1fb8<--->\u0391\n" +
                    "\u1fb9<--->\u0391\n" +
                    "\u1fc8<--->\u0395\n" +
                    "\u1fc9<--->\u0395\n" +
                    "\u1f18<--->\u0395\n" +
                    "\u1f1a<--->\u0395\n" +
                    "\u1f1c<--->\u0395\n" +
                    "\u1f19<--->\u0395\n" +
                    "\u1f1b<--->\u0395\n" +
                    "\u1f1d<--->\u0395\n" +
                    "\u1fca<--->\u0397\n" +
                    "\u1fcb<--->\u0397\n" +
                    "\u1f28<--->\u0397\n" +
                    "\u1f2a<--->\u0397\n" +
                    "\u1f2c<--->\u0397\n" +
                    "\u1f2e<--->\u0397\n" +
                    "\u1f98<--->\u0397\n" +
                    "\u1f9a<--->\u0397\n" +
                    "\u1f9c<--->\u0397\n" +
                    "\u1f9e<--->\u0397\n" +
                    "\u1f2f<--->\u0397\n" +
                    "\u1fcc<--->\u0397\n" +
                    "\u1f29<--->\u0397\n" +
                    "\u1f2b<--->\u0397\n" +
                    "\u1f2d<--->\u0397\n" +
                    "\u1f99<--->\u0397\n" +
                    "\u1f9b<--->\u0397\n" +
                    "\u1f9d<--->\u0397\n" +
                    "\u1fda<--->\u0399\n" +
                    "\u1fdb<--->\u0399\n" +
                    "\u1f38<--->\u0399\n" +
                    "\u1f3a<--->\u0399\n" +
                    "\u1f3c<--->\u0399\n" +
                    "\u1f3e<--->\u0399\n" +
                    "\u1f3f<--->\u0399\n" +
                    "\u1f39<--->\u0399\n" +
                    "\u1f3b<--->\u0399\n" +
                    "\u1f3d<--->\u0399\n" +
                    "\u1fd8<--->\u0399\n" +
                    "\u1fd9<--->\u0399\n" +
                    "\u03aa<--->\u0399\n" +
                    "\u1ff8<--->\u039f\n" +
                    "\u1ff9<--->\u039f\n" +
                    "\u1f48<--->\u039f\n" +
                    "\u1f4a<--->\u039f\n" +
                    "\u1f4c<--->\u039f\n" +
                    "\u1f49<--->\u039f\n" +
                    "\u1f4b<--->\u039f\n" +
                    "\u1f4d<--->\u039f\n" +
                    "\u1fec<--->\u03a1\n" +
                    "\u1fea<--->\u03a5\n" +
                    "\u1feb<--->\u03a5\n" +
                    "\u1f5f<--->\u03a5\n" +
                    "\u1fe8<--->\u03a5\n" +
                    "\u1f59<--->\u03a5\n" +
                    "\u1f5b<--->\u03a5\n" +
                    "\u1f5d<--->\u03a5\n" +
                    "\u1fe9<--->\u03a5\n" +
                    "\u03ab<--->\u03a5\n" +
                    "\u1ffa<--->\u03a9\n" +
                    "\u1ffb<--->\u03a9\n" +
                    "\u1f68<--->\u03a9\n" +
                    "\u1f6a<--->\u03a9\n" +
                    "\u1f6c<--->\u03a9\n" +
                    "\u1f6e<--->\u03a9\n" +
                    "\u1fa8<--->\u03a9\n" +
                    "\u1faa<--->\u03a9\n" +
                    "\u1fac<--->\u03a9\n" +
                    "\u1fae<--->\u03a9\n" +
                    "\u1f69<--->\u03a9\n" +
                    "\u1f6b<--->\u03a9\n" +
                    "\u1f6d<--->\u03a9\n" +
                    "\u1ffc<--->\u03a9\n" +
                    "\u1fa9<--->\u03a9\n" +
                    "\u1fab<--->\u03a9\n" +
                    "\u1fad<--->\u03a9\n" +
                    "\u00ae<---> \n", symbols2, ::addCharListValue)
        }

        // Each line is "key<--->value"; lines starting with ";" are skipped.
        private fun loadMap(inputToParse: String, parsedItems : MutableMap<String, Any>, addValue : (key: String, value: String, map: MutableMap<String, Any>) -> Unit) {
            // Every table ends with "\n", so split leaves an empty string at the end.
            // dropLastWhile removes it, along with any run of empty strings from trailing blank
            // lines. A blank line in the middle stays and is rejected later, because it splits
            // into fewer than two parts.
            val lines = inputToParse.split("\n").dropLastWhile { it.isEmpty() }

            // Lines are handled strictly in text order. That order becomes the list order in
            // list-valued maps, and it decides which pair wins when a single-valued map sees a key
            // twice.
            for (line in lines)
            {
                // Only the very first character is tested, and nothing is trimmed. So "; x<--->y"
                // and ";pl.<--->Plural" are skipped, but a line with spaces before its ";" would
                // be parsed as an ordinary pair.
                if (!line.startsWith(";"))
                {
                    // Splits on the five-character separator. dropLastWhile removes empty trailing
                    // pieces, so "key<--->" becomes ["key"] and fails the size check below. Pieces
                    // after the second are ignored: "a<--->b<--->c" is added as key a with value
                    // b.
                    val words = line.split("<--->").dropLastWhile { it.isEmpty() }

                    // Requires both a non-empty key and a non-empty value. "<--->x" splits to ["",
                    // "x"] and is dropped. Whitespace counts as content, which is why a value made
                    // of a single space is accepted.
                    if (words.size >= 2 && !words[0].isEmpty() && !words[1].isEmpty())
                    {
                        // The same parser can fill a single-valued map or a list-valued one. The
                        // caller picks the behaviour by the add function it passes in, and that
                        // function receives the target map as its third argument.
                        addValue(words[0], words[1], parsedItems)
                    }
                }
            }
        }

        // Keyed by the first character of the value; the key text is collected in the list.
        private fun loadSymbols(inputToParse: String, parsedItems : MutableMap<Char, Any>, addValue : (key: Char, value: String, map: MutableMap<Char, Any>) -> Unit) {
            // Splits the table into lines the same way loadMap does, removing the empty string
            // left after the final newline.
            val lines = inputToParse.split("\n").dropLastWhile { it.isEmpty() };

            // Text order is kept, so each list in symbols2 holds its left-hand strings in the
            // order the lines appear.
            for (line in lines)
            {
                // Uses the same skip rule as loadMap: only a ";" in the first position marks a
                // line as ignored.
                if (!line.startsWith(";"))
                {
                    // A missing right-hand side leaves a single piece, and the pair is skipped by
                    // the check below.
                    val words = line.split("<--->").dropLastWhile { it.isEmpty() };

                    // This check also guarantees that words[1] has at least one character, so
                    // taking its first character below cannot fail on an empty string.
                    if (words.size >= 2 && !words[0].isEmpty() && !words[1].isEmpty())
                    {
                        // The sides are swapped: the Char key comes from the right-hand value, and
                        // the left-hand string is what gets stored. Only the value's first
                        // character is used, so a value "ab" would be filed under 'a'. The value "
                        // " is filed under ' '.
                        addValue(words[1][0], words[0], parsedItems);
                    }
                }
            }
        }

        /**
         * Stores the value as the key's only entry in the map.
         */
        private fun addSingleValue(key: String, value: String, map: MutableMap<String, Any>) {
            // A plain put replaces any earlier entry, so with repeated keys the last line read
            // wins.
            map[key] = value;
        }

        /**
         * Appends one string to the list stored under a Char key, creating the list when the key
         * is first seen.
         */
        private fun addCharListValue(key: Char, value: String, map: MutableMap<Char, Any>) {
            // as? yields null when the key is absent, and a new empty list is used instead. It
            // also yields null when the stored value is not a list, and then a fresh list takes
            // its place. Generic types are erased at runtime, so the cast checks only for
            // MutableList, not its element type.
            var list = map[key] as? MutableList<String> ?: mutableListOf();
            // Appending keeps duplicates and preserves call order; nothing removes repeated
            // strings.
            list.add(value);
            // Storing the list is needed when it was just created. For an existing list, the same
            // object is put back, which leaves the map's contents as they were.
            map[key] = list;
        }

        /**
         * The String-keyed counterpart of addCharListValue, used here for symbols and shortForms.
         */
        private fun addListValue(key: String, value: String, map: MutableMap<String, Any>) {
            // The same null-or-new-list rule as in addCharListValue applies: a missing key, or a
            // non-list value, starts an empty list.
            var list = map[key] as? MutableList<String> ?: mutableListOf();
            // Each call adds exactly one string. A key listed three times, such as "'d" in
            // shortForms, ends up with three entries.
            list.add(value);
            // Registers a newly created list under its key; an existing list is simply stored
            // again.
            map[key] = list;
        }
    }
}
