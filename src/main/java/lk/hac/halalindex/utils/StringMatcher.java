package lk.hac.halalindex.utils;

public class StringMatcher {

    /**
     * True when searchStr occurs in word. Null for either gives false. After a mismatch in a
     * partial match, matching starts again one character after where that match began.
     */
    public static boolean match(String word, String searchStr) {
        if(word==null || searchStr==null) return false;
        if (searchStr.length() > word.length()) return false;
        // an empty search string matches every word
        if (searchStr.isEmpty()) return true;
        int i = 0;
        int j = 0;
        do {
            if (word.charAt(i) == searchStr.charAt(j)) {
                i++;
                j++;
            } else if (j > 0) {
                i = i - j + 1;
                j = 0;
            } else {
                i++;
            }
            // Stops at the end of word. A match ending on its last character still leaves j equal
            // to searchStr's length.
            if (i >= word.length()) {
                break;
            }
        } while (j < searchStr.length());
        if (j != searchStr.length()) {
            return false;
        }
        return true;
    }

    private static boolean isInitialSound(int i) {
        return false;
    }

    private static boolean isKorean(int i) {
        return false;
    }
}
