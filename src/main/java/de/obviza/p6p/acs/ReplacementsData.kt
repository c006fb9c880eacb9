/*
 * Holds three text tables, each pairing a left-hand string with a right-hand string. Each line
 * holds one pair, split by the literal separator <--->, and every line, the last one too, ends
 * with a line break. The tables are plain compile-time strings, so nothing is parsed or split
 * here; whatever reads them must do that itself. Lines starting with a semicolon are mixed in:
 * some still hold a full pair behind the semicolon, and some are free text with no separator. Left
 * sides overlap across lines and some repeat, so any reader that applies pairs in sequence depends
 * on the line order as written.
 */
package de.obviza.p6p.acs

/**
 * Replacement tables, one `from<--->to` pair per line.
 */
class ReplacementsData {
    /**
     * Putting the tables in the companion object lets callers read them as
     * ReplacementsData.characters and so on without creating an instance. const val makes each
     * table a compile-time constant, so its text is copied into every place that uses it, and an
     * edit only takes effect in code that is recompiled. Each table is built only from string
     * literals joined with +, which the compiler folds into one constant; that is what makes const
     * val legal here. Adding any non-literal piece would stop it compiling.
     */
    companion object {
        const val characters =
            "\u0101\u0301<--->a\n" +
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
                    "\u00ae<---> \n"
        const val replacements  =
        "aren't<--->are not\n" +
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

                "s\u00fc\u00df<--->s\u00fcss\n"

        /**
         * Lists contractions against their full words, and the mapping runs many-to-many. he's is
         * the right side of both he is and he has, and he'd is the right side of both he would and
         * he had. In the other direction, 'd is the left side of three lines: had, should and
         * would. So a lookup by either side cannot settle on one partner; a consumer has to accept
         * every listed alternative or choose by line order. The he/she/it lines map the full
         * phrase to the contraction, while n't and the apostrophe suffixes map the short piece to
         * a word, the reverse direction.
         */
        const val shortForms = "n't<--->not\n" +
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
                "'d<--->would\n"
    }

}
