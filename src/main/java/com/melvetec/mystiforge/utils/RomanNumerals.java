package com.melvetec.mystiforge.utils;

/**
 * Converts between integers and Roman numerals using the standard subtractive pairs.
 */
public class RomanNumerals {
    
    /**
     * The values and numerals are parallel arrays in descending order. The greedy conversion
     * depends on that order, for example 14 becomes X, IV.
     */
    private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] NUMERALS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    /**
     * Convert an integer to Roman numeral
     * 
     * Valid range: 1-3999, values beyond fallback to Arabic
     */
    public static String toRoman(int number) {
        // Zero and negative numbers have no Roman form, so "0" is returned instead.
        if (number <= 0) {
            return "0";
        }
        
        if (number > 3999) {
            return String.valueOf(number); // Fallback to Arabic numerals
        }
        
        StringBuilder result = new StringBuilder();
        
        for (int i = 0; i < VALUES.length; i++) {
            while (number >= VALUES[i]) {
                result.append(NUMERALS[i]);
                number -= VALUES[i];
            }
        }
        
        return result.toString();
    }

    /**
     * Convert a Roman numeral to integer
     * 
     * Returns the integer value of the Roman numeral, or -1 if invalid
     */
    public static int fromRoman(String roman) {
        if (roman == null || roman.isEmpty()) {
            return -1;
        }
        
        roman = roman.toUpperCase();
        int result = 0;
        int i = 0;
        
        for (int j = 0; j < NUMERALS.length; j++) {
            // Greedy parsing accepts some non-standard strings, such as "IIII", which reads as 4.
            // It rejects only strings whose characters cannot be fully consumed.
            while (i < roman.length() && roman.substring(i).startsWith(NUMERALS[j])) {
                result += VALUES[j];
                i += NUMERALS[j].length();
            }
        }
        
        // Check if we consumed the entire string (valid Roman numeral)
        return i == roman.length() ? result : -1;
    }

    /**
     * Check if a string is a valid Roman numeral
     * 
     * Returns true if valid, false otherwise
     */
    public static boolean isValidRoman(String roman) {
        return fromRoman(roman) != -1;
    }

    /**
     * Get a Roman numeral for potion effect levels (1-10 typically)
     */
    public static String getEffectLevel(int level) {
        if (level <= 0) {
            return "0";
        }
        
        // For Minecraft effects, we typically see levels 1-10
        if (level <= 10) {
            return toRoman(level);
        }
        
        // Higher levels are shown as Arabic numerals
        return String.valueOf(level);
    }

    /**
     * Format level display with configurable Roman numeral toggle
     */
    public static String formatLevel(int level, boolean useRoman) {
        if (useRoman) {
            return getEffectLevel(level);
        } else {
            return String.valueOf(level);
        }
    }
}
