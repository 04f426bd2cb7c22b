/*
 * Checks SystemFilter in mode 6 against a race database holding one fleet summary.
 */
package game.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import galaxy.FleetSummary;
import galaxy2.HexCell;
import game.view.RaceDb;

import org.junit.jupiter.api.Test;

class SystemFilterTest {

	@Test
	void anyShipsInSystemShowsASystemWithShipsThatIsNotLocked() {
		RaceDb db = new RaceDb();
		db.getGalaxy().putFleet(new HexCell(3, 4), new FleetSummary("1:0:40:01-02-2030 10:15"));
		SystemFilter filter = new SystemFilter();
		filter.setMode(6);
		// Only the cell holding a fleet summary, (3,4), matches; (5,4) has none and is filtered
		// out.
		assertTrue(filter.matches(null, 3, 4, db, 0, 0));
		assertFalse(filter.matches(null, 5, 4, db, 0, 0));
	}
}
