package com.bratatix.wordFliter;

/**
 * Sensitive-word filter for what users post: each listed word in a text becomes one '*' per
 * character.
 */
public class FinderUtil {

    /** The words the app refuses in a post. */
    private static final String[] WORDS = {
            "傻逼", "傻B", "煞笔", "妈的", "他妈", "操你", "王八蛋", "混蛋", "贱人", "去死", "fuck", "shit"
    };

    /**
     * text must not be null. Matching is exact and case-sensitive, so "Fuck" stays.
     */
    public static String replace(String text) {
        String result = text;
        for (String word : WORDS) {
            StringBuilder stars = new StringBuilder();
            for (int i = 0; i < word.length(); i++) {
                stars.append('*');
            }
            // Words are replaced in list order, so a word starred earlier can hide an overlapping
            // later one.
            result = result.replace(word, stars);
        }
        return result;
    }
}
