/*
 * Converts a long to English words by splitting it into groups of three digits from the right,
 * spelling each group below a thousand and adding that group's scale word.
 */
package bipl.busy.app;

/**
 * Spells a whole amount in English words, e.g. 1500 as "one thousand five hundred".
 */
public class EnglishNumberToWords {

    private static final String[] UNITS = {"", "one", "two", "three", "four", "five", "six", "seven", "eight",
            "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen",
            "eighteen", "nineteen"};
    private static final String[] TENS = {"", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy",
            "eighty", "ninety"};
    private static final String[] SCALES = {"", " thousand", " million", " billion", " trillion", " quadrillion",
            " quintillion"};

    public static String convert(long number) {
        if (number == 0) {
            return "zero";
        }
        if (number < 0) {
            return "minus " + convert(-number);
        }
        String words = "";
        // Example: 1500 gives group 500 ("five hundred"), then group 1 with " thousand" put in
        // front, so "one thousand five hundred"; zero groups are skipped, so 1000005 gives "one
        // million five".
        for (int scale = 0; number > 0; scale++, number /= 1000) {
            int group = (int) (number % 1000);
            if (group != 0) {
                words = belowThousand(group) + SCALES[scale] + (words.isEmpty() ? "" : " " + words);
            }
        }
        return words;
    }

    private static String belowThousand(int n) {
        String words = n >= 100 ? UNITS[n / 100] + " hundred" : "";
        n %= 100;
        if (n == 0) {
            return words;
        }
        // Below 20 a single UNITS word is used; otherwise the tens word, plus a unit when the last
        // digit is not zero, so 45 gives "forty five" with no hyphen.
        String rest = n < 20 ? UNITS[n] : TENS[n / 10] + (n % 10 != 0 ? " " + UNITS[n % 10] : "");
        return words.isEmpty() ? rest : words + " " + rest;
    }
}
