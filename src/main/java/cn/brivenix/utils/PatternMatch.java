/*
 * A shared instance checks text against whole-string patterns for a mobile number and a password.
 */
package cn.brivenix.utils;

public class PatternMatch {
    private static final PatternMatch instance = new PatternMatch();

    public static PatternMatch getInstance() {
        return instance;
    }

    /** 11 digits: a 1, then 3 to 9. */
    public boolean isMobile(String text) {
        // matches needs the whole text to fit; 12800138000 fails on its second digit.
        return text.matches("1[3-9]\\d{9}");
    }

    /** 6 to 16 letters or digits. */
    public boolean isPassword(String text) {
        // An underscore, as in abc_12, fails this check.
        return text.matches("[A-Za-z0-9]{6,16}");
    }
}
