package gametime;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NameGeneratorTest {

	@Test
	void threeEmptySyllablesStillGiveAName() {
		// Seed 3591169 draws the empty elvish entry for all three syllables of the default format.
		assertEquals("Dun", new NameGenerator(3591169).buildName(16));
	}
}
