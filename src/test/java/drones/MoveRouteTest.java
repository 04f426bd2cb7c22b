package drones;

import static org.junit.jupiter.api.Assertions.assertEquals;

import galaxy2.Galaxy;
import galaxy2.GalaxySettings;
import galaxy2.HexCell;

import org.junit.jupiter.api.Test;

class MoveRouteTest {

	/** A system's grid before any heat is laid on it, so every cell costs 1. */
	private static MoveRoute coldRoute() {
		Galaxy galaxy = new Galaxy();
		galaxy.generate(new GalaxySettings(4711, 20, 15, 20), null);
		for (int q = 0;; q++) {
			for (int r = 0; r < 15; r++) {
				if (galaxy.getSystem(q, r) != null) {
					return new MoveRoute(galaxy.getSystem(q, r).createPlanets());
				}
			}
		}
	}

	@Test
	void aPartlyUsedJumpIsCountedOnce() {
		MoveRoute route = coldRoute();
		assertEquals(1, route.countJumps(new HexCell(10, 10), new HexCell(10, 13), 5));
		assertEquals(2, route.countJumps(new HexCell(10, 10), new HexCell(10, 13), 2));
	}
}
