/*
 * Checks that getFoundWords reports only the hits of the latest isClean call: the bad word comes
 * back upper-cased after a space, and the result is empty once a clean text has been checked.
 */
package app.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ProfanityFilterTest {
	@Test
	void foundWordsAreThoseOfTheLastCheck() {
		ProfanityFilter filter = new ProfanityFilter();
		assertFalse(filter.isClean("you tosser"));
		assertEquals(" TOSSER", filter.getFoundWords());
		assertTrue(filter.isClean("Greetings from Sol"));
		assertEquals("", filter.getFoundWords());
	}
}
