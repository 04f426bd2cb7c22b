/*
 * Checks that getImage gives distinct images for first arguments of opposite sign, and still gives
 * an image for a second argument just under 3.
 */
package planet;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import org.junit.jupiter.api.Test;

class TerrainCacheTest {

	@Test
	void coldAndNearlyThreeMassPlanetsHaveTheirOwnImages() {
		TerrainCache cache = new TerrainCache();
		assertNotSame(cache.getImage(-10, 1), cache.getImage(10, 1));
		assertNotNull(cache.getImage(20, 2.95));
	}
}
