/*
 * Checks CustomEAN13Writer against zxing's EAN13Writer for valid codes, rejects bad input, and
 * checks the rendered bar heights. The checksum helper is used both to assert validity and to find
 * a twelve-digit code's check digit. Rendering is checked at a few single pixels of the BitMatrix.
 */
package com.norradex.inforino.core;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CustomEAN13WriterTest {

    @Test
    public void encodesThirteenDigitsWithTheEan13ModulePattern() throws Exception {
        String code = "4006381333931";
        // Changing the last digit from 1 to 2 breaks the checksum.
        assertTrue(CustomEAN13Writer.checkStandardUPCEANChecksum(code));
        assertFalse(CustomEAN13Writer.checkStandardUPCEANChecksum("4006381333932"));

        boolean[] modules = new CustomEAN13Writer().encode(code);
        // 95 modules is the fixed width of an EAN-13 symbol.
        assertEquals(95, modules.length);
        assertArrayEquals(new EAN13Writer().encode(code), modules);
    }

    @Test
    public void twelveDigitsNeedTheirCheckDigitFirst() throws Exception {
        String twelve = "590123412345";
        // Unlike zxing's writer, this one does not add the check digit to a 12-digit code itself.
        expectRejected(twelve);

        String withCheckDigit = null;
        // Exactly one of the ten digits gives a valid checksum; the loop finds 7.
        for (char d = '0'; d <= '9'; d++) {
            if (CustomEAN13Writer.checkStandardUPCEANChecksum(twelve + d)) {
                withCheckDigit = twelve + d;
            }
        }
        assertEquals("5901234123457", withCheckDigit);
        // zxing computes the check digit for twelve digits, so its output must match ours for the
        // thirteen-digit code.
        assertArrayEquals(new EAN13Writer().encode(twelve), new CustomEAN13Writer().encode(withCheckDigit));
    }

    @Test
    public void rejectsLettersAndWrongLengths() {
        expectRejected("40063813339AB");
        // Fourteen digits, one too many.
        expectRejected("40063813339312");
        expectRejected("");
    }

    @Test
    public void guardBarsAreDrawnAtFullHeightAndDigitsShorter() {
        BitMatrix matrix = new CustomEAN13Writer().encodeAndRender("4006381333931", 105, 100);
        // 105 - 95 leaves 10 columns, 5 on each side of the symbol.
        int left = (105 - 95) / 2;
        // module 0 is the first bar of the start guard, module 6 the first bar of the digit "0" (pattern 0001101)
        assertTrue(matrix.get(left, 99));
        assertTrue(matrix.get(left + 6, 0));
        assertFalse(matrix.get(left + 6, 99));
    }

    private static void expectRejected(String code) {
        try {
            new CustomEAN13Writer().encode(code);
            fail("accepted " + code);
        } catch (IllegalArgumentException expected) {
            // a wrong length or a non-digit
        }
    }
}
