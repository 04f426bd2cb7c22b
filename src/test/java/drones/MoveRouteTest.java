/*
 * Checks MoveRoute on the planets grid of the first system a seeded galaxy generates. countJumps
 * is tried on one straight path with two jump sizes, and trimShipMove on a ship's ten-cell route.
 */
package drones;

import static org.junit.jupiter.api.Assertions.assertEquals;

import game.model.Component2;
import game.model.ShipDesign;
import galaxy2.Galaxy;
import galaxy2.GalaxySettings;
import galaxy2.HexCell;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class MoveRouteTest {

	/** A system's grid before any heat is laid on it, so every cell costs 1. */
	private static MoveRoute coldRoute() {
		Galaxy galaxy = new Galaxy();
		galaxy.generate(new GalaxySettings(4711, 20, 15, 20), null);
		// The column loop has no upper bound and ends only by returning, so it relies on the
		// seeded galaxy holding at least one system.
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
		// The path spans three cells. With 5 per jump that is one jump; with 2 per jump the
		// part-used second jump still counts, giving 2.
		assertEquals(1, route.countJumps(new HexCell(10, 10), new HexCell(10, 13), 5));
		assertEquals(2, route.countJumps(new HexCell(10, 10), new HexCell(10, 13), 2));
	}

	@Test
	void freeDarkLightAboveTwiceThePowerIsCappedThere() {
		ShipDesign ship = new ShipDesign();
		ship.getGrid()[5][5] = new Component2(2);
		ship.getGrid()[5][6] = new Component2(2);
		ship.setJumped(true);
		// Dark light 10 is more than twice power 2, so the free cells are capped at 4 and the
		// ten-cell route is cut to 6.
		ship.setCurrDarkLightLevel(10);
		ArrayList cells = new ArrayList();
		for (int y = 10; y < 20; y++) {
			cells.add(new HexCell(10, y));
		}
		ship.getState().getMove().setRoute(cells);
		coldRoute().trimShipMove(ship, new StringBuffer());
		assertEquals(6, ship.getState().getMove().getRoute().size(), "power 2 plus 4 free");
	}
}
