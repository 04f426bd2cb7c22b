/*
 * Generates galaxies from a seed and compares their maps as text, one line per system. The line
 * holds name, richness, level and the tile count of its planets grid.
 */
package galaxy2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class GalaxyTest {

	/** Every system as cell, name, richness and level, row by row. */
	private static String map(int seed) {
		Galaxy galaxy = new Galaxy();
		galaxy.generate(new GalaxySettings(seed, 40, 30, 60), null);
		StringBuilder sb = new StringBuilder();
		int count = 0;
		for (int q = 0; q < 40; q++) {
			for (int r = 0; r < 30; r++) {
				StarSystem s = galaxy.getSystem(q, r);
				if (s != null) {
					count++;
					sb.append(q + "," + r + " " + s.getName() + " " + s.getRichness() + " " + s.getLevel() + " "
							+ s.createPlanets().getTiles().size() + "\n");
				}
			}
		}
		// The full 40 by 30 scan must find exactly 60 systems.
		assertEquals(60, count);
		return sb.toString();
	}

	@Test
	void theSameSeedGivesTheSameGalaxy() {
		assertEquals(map(4711), map(4711));
		// Seeds one apart must differ in at least one line.
		assertNotEquals(map(4711), map(4712));
	}
}
