/*
 * Builds a one-ship game on the first system of a seeded galaxy and checks the ship list's rows:
 * row 0 is the fleet header for that cell and row 1 is the ship. Each call to list builds a new
 * model, so every lookup is tested right after setShips.
 */
package talravel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.report.OrderLink;
import game.model.Component2;
import game.model.Player;
import game.model.ShipDesign;
import game.ui.Game;
import game.view.RaceDb;
import galaxy2.Galaxy;
import galaxy2.GalaxySettings;
import galaxy2.HexCell;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The ship list: a header row for the system, then the player's ship there. */
class ShipListModelTest {

	private final Galaxy galaxy = new Galaxy();
	private final ShipDesign ship = new ShipDesign();
	private final RaceDb db = new RaceDb();

	/** Race 4's ship, deployed in the first system of the galaxy, which is the race's home. */
	ShipListModelTest() {
		galaxy.generate(new GalaxySettings(77, 12, 12, 10), null);
		HexCell home = null;
		// The outer loop has no bound of its own; it stops at the first cell that holds a system,
		// scanning r inside q.
		for (int q = 0; home == null; q++) {
			for (int r = 0; r < 12 && home == null; r++) {
				home = galaxy.getSystem(q, r) == null ? null : new HexCell(q, r);
			}
		}
		Player race = new Player();
		race.setRaceId(4);
		race.setSystemX(home.getX());
		race.setSystemY(home.getY());
		ship.setShipId(41);
		ship.setRaceId(4);
		ship.setX(home.getX());
		ship.setY(home.getY());
		ship.setDeployed(true);
		ship.getGrid()[8][8] = new Component2(1);
		race.addItem(ship, false);
		OrderLink link = new OrderLink();
		link.setOrder(race);
		db.addOrderLink(link);
	}

	private ShipListModel list(RaceDb turn) {
		ShipListModel model = new ShipListModel();
		model.init(galaxy, 4, new Game());
		model.setShips(new ArrayList(Arrays.asList(ship)), turn);
		return model;
	}

	@Test
	void lookupsRightAfterSetShipsFindTheShipAndNothingAtMinusOne() {
		assertEquals(1, list(db).indexOfShip(ship));
		assertEquals(0, list(db).indexOfFleet(ship.getGalacticCell()));
		assertEquals(ship, list(db).getShipAt(1));
		assertEquals(ship.getGalacticCell(), list(db).getFleetAt(0));
		// An index of -1 gives null rather than an exception.
		assertNull(list(db).getShipAt(-1));
	}

	@Test
	void theHeaderCountsTheOwnShipAsOwnWithOrWithoutTurnDetails() {
		// Runs once with the database holding race 4's order link and once with an empty one; the
		// header must come out the same both times.
		for (RaceDb turn : new RaceDb[] { db, new RaceDb() }) {
			FleetHeaderRow header = (FleetHeaderRow) list(turn).getElementAt(0);
			// The own count is the ship's base capacity, not a count of ships.
			assertEquals(ship.getBaseCapacity(), header.getOwnCount());
			assertEquals(0, header.getOtherCount());
			assertEquals(SpaceObjectRenderer.RED_BRIGHT, header.getColor());
			assertFalse(header.hasOrders());
		}
	}
}
