/*
 * Encodes a 13-digit EAN-13 string into a row of 95 boolean modules and renders it into a zxing
 * BitMatrix. In the rendered matrix the guard bars span the full height and the data bars are cut
 * to 90 percent of it. While encode writes the runs, appendPatternAndConsiderLongLinePosition
 * records the module indices of the guard bars in mLongLinePositions. encodeAndRender calls encode
 * first, then reads those indices while drawing. A static block derives the G patterns by
 * reversing the L patterns.
 */
package com.norradex.inforino.core;

import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.OneDimensionalCodeWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * This object renders an EAN13 code as a {@link BitMatrix}.
 *
 * <p> !!! Changes original com.google.zxing.oned.EAN13Writer class !!! </p>
 *
 */

public class CustomEAN13Writer extends OneDimensionalCodeWriter {
    /**
     * Module indices of guard bars, drawn at full height by encodeAndRender; filled as a side
     * effect of encode.
     */
    private List<Integer> mLongLinePositions = new ArrayList<>();

    /**
     * Writes the pattern as alternating runs that begin with startColor and returns the number of
     * modules written; e.g. {1,1,1} with true writes true, false, true and returns 3. Positions
     * are recorded only when the very array object is a guard constant, because equals on arrays
     * compares identity.
     */
    public int appendPatternAndConsiderLongLinePosition(boolean[] target, int pos, int[] pattern, boolean startColor) {
        int width = 0;

        for (int patternCounts : pattern) {
            int len = patternCounts;
            for (int j = 0; j < len; j++) {
                // save positions of guard lines, which are drawn at full height
                if (pattern.equals(START_END_PATTERN) || pattern.equals(MIDDLE_PATTERN) || pattern.equals(START_END_PATTERN)) {
                    mLongLinePositions.add(pos);
                }

                target[pos++] = startColor;
            }
            width += len;
            startColor = !startColor; // flip
        }

        return width;
    }

    @Override
    public boolean[] encode(String contents) {
        // 3 + 42 + 5 + 42 + 3 = 95 modules in total.
        int codeWidth = 3 + // start guard
                (7 * 6) + // left bars
                5 + // middle guard
                (7 * 6) + // right bars
                3; // end guard

        if (contents.length() != 13) {
            throw new IllegalArgumentException(
                    "Requested contents should be 13 digits long, but got " + contents.length());
        }

        // The first digit is never drawn; its table entry only chooses the parity of the six left
        // digits.
        int firstDigit = Integer.parseInt(contents.substring(0, 1));
        int parities = FIRST_DIGIT_ENCODINGS[firstDigit];
        boolean[] result = new boolean[codeWidth];
        int pos = 0;

        pos += appendPatternAndConsiderLongLinePosition(result, pos, START_END_PATTERN, true);

        for (int i = 1; i <= 6; i++) {
            int digit = Integer.parseInt(contents.substring(i, i + 1));
            // For left digit i, a set bit (6 - i) of the parity value picks the G pattern at index
            // digit + 10, otherwise the L pattern is used.
            if (((parities >> (6 - i)) & 1) == 1) {
                digit += 10;
            }
            pos += appendPatternAndConsiderLongLinePosition(result, pos, L_AND_G_PATTERNS[digit], false);
        }

        pos += appendPatternAndConsiderLongLinePosition(result, pos, MIDDLE_PATTERN, false);

        for (int j = 7; j <= 12; j++) {
            int digit = Integer.parseInt(contents.substring(j, j + 1));
            // The right digits reuse the L widths but start with a dark module, which yields the R
            // patterns.
            pos += appendPatternAndConsiderLongLinePosition(result, pos, L_PATTERNS[digit], true);
        }

        appendPatternAndConsiderLongLinePosition(result, pos, START_END_PATTERN, true);

        return result;
    }

    /**
     * Adds 10 modules of margin, then scales by whole multiples and centres the bars. Example:
     * width 300 gives multiple 300 / 105 = 2, so the bars take 190 columns and start at (300 -
     * 190) / 2 = 55. A width under 105 widens the matrix to 105 with multiple 1.
     */
    public BitMatrix encodeAndRender(String contents, int width, int height) {
        boolean[] code = encode(contents);
        int rectWidth = code.length;
        rectWidth += 10; // +5 margin on each side

        int renderWidth = Math.max(width, rectWidth);
        int renderHeight = Math.max(1, height);
        int imageWidth = rectWidth;

        int multiple = renderWidth / imageWidth;
        int leftPadding = (renderWidth - (code.length * multiple)) / 2;
        int topPadding = 0;

        BitMatrix output = new BitMatrix(renderWidth, renderHeight);

        // Draw a black rect if the current code bit is true
        float hRatio = 0.9f;   // percent
        // E.g. a height of 100 draws data bars 90 rows high and guard bars 100.
        int h = (int) (renderHeight * hRatio);   // height of line to be rendered

        for (int i = 0; i < code.length; i++) {
            if (code[i]) {
                if (mLongLinePositions.contains(i)) {
                    output.setRegion(leftPadding, topPadding, multiple, renderHeight);
                } else {
                    output.setRegion(leftPadding, topPadding, multiple, h);
                }
            }
            leftPadding += multiple;
        }

        return output;
    }

    /**
     * Digits at odd distance from the end are tripled and the rest, including the check digit, are
     * added once; the code is valid when the sum ends in 0. E.g. "55" gives 5 × 3 + 5 = 20, so
     * true. Empty input returns false and a non-digit throws FormatException.
     */
    static boolean checkStandardUPCEANChecksum(CharSequence s) throws FormatException {
        int length = s.length();
        if (length == 0) {
            return false;
        }

        int sum = 0;
        for (int i = length - 2; i >= 0; i -= 2) {
            int digit = s.charAt(i) - '0';
            if (digit < 0 || digit > 9) {
                throw FormatException.getFormatInstance();
            }
            sum += digit;
        }
        sum *= 3;
        for (int i = length - 1; i >= 0; i -= 2) {
            int digit = s.charAt(i) - '0';
            if (digit < 0 || digit > 9) {
                throw FormatException.getFormatInstance();
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /**
     * Start/end guard pattern.
     */
    static final int[] START_END_PATTERN  = {1, 1, 1,};
    /**
     * Pattern marking the middle of the barcode.
     */
    static final int[] MIDDLE_PATTERN = {1, 1, 1, 1, 1,};
    /**
     * "Odd", or "L" patterns used to encode UPC/EAN digits.
     */
    static final int[][] L_PATTERNS = {
            {3, 2, 1, 1}, // 0
            {2, 2, 2, 1}, // 1
            {2, 1, 2, 2}, // 2
            {1, 4, 1, 1}, // 3
            {1, 1, 3, 2}, // 4
            {1, 2, 3, 1}, // 5
            {1, 1, 1, 4}, // 6
            {1, 3, 1, 2}, // 7
            {1, 2, 1, 3}, // 8
            {3, 1, 1, 2}  // 9
    };
    /**
     * As above but also including the "even", or "G" patterns used to encode UPC/EAN digits.
     */
    static final int[][] L_AND_G_PATTERNS;
    /**
     * First digit encoding lookup table.
     */
    static final int[] FIRST_DIGIT_ENCODINGS = {
            0x00, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A
    };

    static {
        // Indices 0–9 keep the L widths and indices 10–19 hold them reversed, e.g. {3,2,1,1}
        // becomes {1,1,2,3}.
        L_AND_G_PATTERNS = new int[20][];
        System.arraycopy(L_PATTERNS, 0, L_AND_G_PATTERNS, 0, 10);
        for (int i = 10; i < 20; i++) {
            int[] widths = L_PATTERNS[i - 10];
            int[] reversedWidths = new int[widths.length];
            for (int j = 0; j < widths.length; j++) {
                reversedWidths[j] = widths[widths.length - j - 1];
            }
            L_AND_G_PATTERNS[i] = reversedWidths;
        }
    }

}
