/*
 * Checks toRoman on subtractive pairs: 44 is XL plus IV, 490 is CD plus XC, and 1994 is M, CM, XC
 * and IV.
 */
package app.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RomanNumeralsTest {
	@Test
	void fortiesFiftiesAndHundredsUseTheirOwnLetters() {
		assertEquals("XLIV", RomanNumerals.toRoman(44));
		assertEquals("LXXIX", RomanNumerals.toRoman(79));
		assertEquals("CDXC", RomanNumerals.toRoman(490));
		assertEquals("MCMXCIV", RomanNumerals.toRoman(1994));
	}
}
