/*
 * Builds a RaceDb holding two races, each registered through an OrderLink with one ship. The
 * player's race 5 also owns a drone and a colony route. OrdersWriter writes race 5's history text,
 * and OrdersReader reads it back behind a "history:" line. The checks then show which details come
 * back for the player's own race and which for the other race.
 */
package app.orders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.report.OrderLink;
import app.report.SpawnDroneOrder;
import game.model.Drone2;
import game.model.Player;
import game.model.Ship;
import game.model.ShipDesign;
import game.view.RaceDb;
import game.view.StarSystem;
import galaxy2.HexCell;

import org.junit.jupiter.api.Test;

class OrdersHistoryTest {

	private static ShipDesign ship(Player owner, int id) {
		ShipDesign ship = new ShipDesign();
		ship.setShipId(id);
		ship.setRaceId(owner.getRaceId());
		ship.setX(4);
		ship.setY(5);
		// The second entry of this galactic path is checked after the read as the cell 6,5.
		ship.getState().getMoveOrder().setGalacticMoves(new HexCell(4, 5).pathTo(6, 5));
		SpawnDroneOrder drone = new SpawnDroneOrder();
		drone.setTargetHex(new HexCell(9, 9));
		ship.getState().addDroneOrder(drone);
		owner.addItem(ship, false);
		return ship;
	}

	private static Player race(RaceDb db, int id, String name) {
		Player race = new Player();
		race.setRaceId(id);
		race.setPlayerId(id);
		race.setRaceName(name);
		OrderLink link = new OrderLink();
		link.setOrder(race);
		// Each linked race counts once in getAllTurnDetails, which gives two races here.
		db.addOrderLink(link);
		return race;
	}

	@Test
	void localDbHistoryReadsBack() throws Exception {
		RaceDb db = new RaceDb();
		Player me = race(db, 5, "Terrans");
		ship(me, 51);
		Drone2 drone = new Drone2();
		drone.setDroneId(52);
		drone.setRaceId(5);
		drone.setNotes("launched");
		drone.getOrders().getNotes().setDestination(new HexCell(3, 7));
		me.addItem(drone, false);
		Ship colony = new Ship();
		colony.setColonyId(53);
		colony.setName("New Hope");
		colony.setPlanetNumber(2);
		me.addRoute(colony);
		ship(race(db, 6, "Vorlan"), 61);

		String text = new OrdersWriter().writeOrders(5, new StarSystem(0, 0, "Galactic", 8, 7, 8), db);
		RaceDb back = new OrdersReader().read("history:\n" + text).getOrders();

		assertEquals(2, back.getAllTurnDetails().size());
		OrderLink mine = back.getRaceTurnDetails(5);
		assertEquals("Terrans", mine.getSource().getRaceName());
		// The other race comes back with its link but without the player details held as its
		// source.
		assertNull(back.getRaceTurnDetails(6).getSource());
		ShipDesign own = back.getShipById(51);
		assertEquals(new HexCell(6, 5), own.getState().getMoveOrder().getMoves().get(1));
		assertEquals(new HexCell(9, 9), own.getState().getDroneOrders().get(0).getTargetHex());
		ShipDesign theirs = back.getShipById(61);
		// The other race's ship keeps its galactic moves but loses its drone orders.
		assertEquals(own.getState().getMoveOrder().getMoves(), theirs.getState().getMoveOrder().getMoves());
		assertTrue(theirs.getState().getDroneOrders().isEmpty(), "drone orders only for the owner");
		Drone2 d = back.getDroneById(52);
		assertEquals("launched", d.getNotes());
		assertEquals(new HexCell(3, 7), d.getOrders().getNotes().getDestination());
		assertEquals("New Hope", mine.getOrder().getRouteById(53).getName());
		// The loaded ship's listener must be the very Player object read back for race 5, not a
		// copy.
		assertEquals(mine.getOrder(), own.getListener());
	}
}
