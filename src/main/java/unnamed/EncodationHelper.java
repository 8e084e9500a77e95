/*
 * Estimates, from a text position, whether latching to another DataMatrix mode would take fewer
 * codewords than staying in ASCII. nextMode uses fits to measure each mode's longest run and
 * prices that run with modeCost. It adds asciiCost for the rest of the text and compares the total
 * with an all-ASCII baseline.
 */
package unnamed;

/**
 * Choice of the DataMatrix encodation mode. Modes: 0 ASCII, 1 C40, 2 Text, 3 X12, 4 EDIFACT,
 * 5 Base256.
 */
public final class EncodationHelper {
    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    /** A character of the upper half of ISO 8859-1, which ASCII mode needs two codewords for. */
    public static boolean isHighChar(char c) {
        return c >= 128 && c <= 255;
    }

    /**
     * Counts consecutive digits from position, stopping at the end of text. It returns 0 when
     * position is at the end or on a non-digit.
     */
    public static int countDigitsAt(CharSequence text, int position) {
        int count = 0;
        while (position + count < text.length() && isDigit(text.charAt(position + count))) {
            count++;
        }
        return count;
    }

    /**
     * The mode to latch to for the run of characters at position, or currentMode when none would
     * take fewer codewords than ASCII. Each packing mode is priced for the longest run it can take
     * there, with a codeword to latch and one to return: C40, Text and X12 pack 3 characters in 2
     * codewords, EDIFACT 4 in 3; Base256 takes 1 codeword a character plus a length. In ASCII a
     * digit pair takes 1 codeword and a high character 2.
     */
    public static int nextMode(CharSequence text, int position, int currentMode) {
        int best = currentMode;
        // The baseline prices the whole remainder in ASCII, and a mode wins only by beating it.
        int bestCost = asciiCost(text, position, text.length() - position);
        for (int mode = 1; mode <= 5; mode++) {
            int run = 0;
            while (position + run < text.length() && fits(mode, text.charAt(position + run))) {
                run++;
            }
            if (run == 0) {
                continue;
            }
            int cost = modeCost(mode, run) + asciiCost(text, position + run, text.length() - position - run);
            // The comparison is strictly less, so ties keep currentMode or the lower-numbered
            // mode. E.g. for "ABCDEFGHI" ASCII costs 9 and a C40 run of 9 costs 2 + 2*3 = 8, so
            // C40 wins. X12 also costs 8 and does not replace it, and EDIFACT costs 1 + 33/4 = 9.
            if (cost < bestCost) {
                best = mode;
                bestCost = cost;
            }
        }
        return best;
    }

    private static boolean fits(int mode, char c) {
        boolean digitOrSpace = isDigit(c) || c == ' ';
        switch (mode) {
            case 1:
                return digitOrSpace || (c >= 'A' && c <= 'Z');
            case 2:
                return digitOrSpace || (c >= 'a' && c <= 'z');
            case 3:
                return digitOrSpace || (c >= 'A' && c <= 'Z') || c == '\r' || c == '*' || c == '>';
            case 4:
                return c >= ' ' && c <= '^';
            default:
                return isHighChar(c);
        }
    }

    private static int modeCost(int mode, int run) {
        switch (mode) {
            case 4:
                // The run ends with an unlatch value, and every 4 values take 3 codewords.
                return 1 + (3 * (run + 1) + 3) / 4;
            case 5:
                return 2 + run;
            default:
                // (run + 2) / 3 rounds up to whole triples: a run of 4 needs 2 triples, so 2 + 4 =
                // 6 codewords.
                return 2 + 2 * ((run + 2) / 3);
        }
    }

    private static int asciiCost(CharSequence text, int position, int length) {
        int cost = 0;
        for (int i = position; i < position + length; i++) {
            char c = text.charAt(i);
            // A digit pair counts once only when both digits lie inside the priced range, e.g.
            // "12a" costs 2.
            if (isDigit(c) && i + 1 < position + length && isDigit(text.charAt(i + 1))) {
                i++;
            }
            cost += isHighChar(c) ? 2 : 1;
        }
        return cost;
    }
}
