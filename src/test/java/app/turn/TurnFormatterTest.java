/*
 * Plays whole demo turns in memory. TurnFormatter turns an encoded orders packet into a turn
 * report, and TurnReportLoader passes the loaded TurnReport to a callback that stores it in the
 * report field. A null OrderLink plays the join. Later turns send back the player's link from the
 * latest live database. The tests cover galactic moves, entering the home system, moving and
 * launching drones inside a system, jumping out, self-destruct, building and reclaiming grid
 * parts, and an AI attack drone.
 */
package app.turn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.report.OrderLink;
import app.report.RipspaceSummaryEncoder;
import app.report.SpawnDroneOrder;
import app.report.TargetType;
import game.model.Component2;
import game.model.Player;
import game.model.ShipDesign;
import game.view.RaceDb;
import game.view.StarSystem;
import game.view.TurnReport;
import game.view.TurnReportLoader;
import galaxy2.HexCell;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class TurnFormatterTest {

	/**
	 * Each play replaces this report, so a ship must be fetched again from the new live database
	 * after every turn.
	 */
	private TurnReport report;

	@Test
	void demoTurnsJoinThePlayerAndThenMoveTheShip() throws Exception {
		TurnFormatter formatter = new TurnFormatter(null, null);
		new TurnReportLoader(r -> report = r,
				formatter.format(new RipspaceSummaryEncoder().encode(null, new ArrayList(), null)), false);

		RaceDb live = report.getLiveDb();
		int me = report.getRaceId();
		OrderLink link = live.getRaceTurnDetails(me);
		Player race = link.getOrder();
		assertEquals("Demo", race.getRaceName());
		assertEquals(race.getLocation(), report.getHomeCell());
		assertTrue(live.getAllTurnDetails().size() > 1, "the AI race is in the game");
		ShipDesign ship = (ShipDesign) race.getTaskItems().get(0);
		assertEquals(me, ship.getRaceId());
		assertFalse(ship.isInSystem());
		assertTrue(ship.getCombatMass() > 0, "the hold keeps the mass no factory used");
		// The system at 0,0 keeps a turn counter, and the test expects it to rise by exactly one
		// for the next turn.
		int tide = StarSystem.find(live.getSystems(), new HexCell(0, 0)).getCurrTurnGoNum();

		HexCell from = ship.getGalacticCell();
		int dx = 3;
		// The target starts three cells east and steps back toward the ship while that cell holds
		// a system. With a system at +3, for example, the ship is sent to +2, so it stays on the
		// galactic map.
		while (report.getGalaxy().getSystem(from.getX() + dx, from.getY()) != null) {
			dx--;
		}
		HexCell to = new HexCell(from.getX() + dx, from.getY());
		ship.getState().getMoveOrder().setRoute(from.pathTo(to.getX(), to.getY()));
		// The galactic moves are built from the route, limited by the ship's base move.
		ship.getState().getMoveOrder().setGalacticMoves(ship.toGalacticMoves(ship.getBaseMove()));
		new TurnReportLoader(r -> report = r,
				formatter.format(new RipspaceSummaryEncoder().encode(link, new ArrayList(), null)), false);

		assertEquals(tide + 1, StarSystem.find(report.getLiveDb().getSystems(), new HexCell(0, 0)).getCurrTurnGoNum());
		ShipDesign moved = report.getLiveDb().getShipById(ship.getShipId());
		assertEquals(to, moved.getGalacticCell());
		// A plain move must leave the combat mass unchanged.
		assertEquals(ship.getCombatMass(), moved.getCombatMass());
		// Move notes appear on the report database's copy of the ship, not on the live one.
		assertTrue(report.getReportDb().getShipById(ship.getShipId()).getNotes()
				.contains("Ship moves on the Galactic map from " + from + " to " + to));
	}

	private void play(TurnFormatter formatter, OrderLink link) throws Exception {
		new TurnReportLoader(r -> report = r,
				formatter.format(new RipspaceSummaryEncoder().encode(link, new ArrayList(), null)), false);
	}

	private OrderLink mine() {
		return report.getLiveDb().getRaceTurnDetails(report.getRaceId());
	}

	private ShipDesign myShip() {
		return (ShipDesign) mine().getOrder().getTaskItems().get(0);
	}

	/** Plays the join and moves the player's ship into its home system. */
	private ShipDesign enterHomeSystem(TurnFormatter formatter) throws Exception {
		play(formatter, null);
		ShipDesign ship = myShip();
		// The race's location is its home system cell, and a single turn along this path takes the
		// ship inside.
		HexCell home = ship.getListener().getLocation();
		ship.getState().getMoveOrder().setGalacticMoves(ship.getGalacticCell().pathTo(home.getX(), home.getY()));
		play(formatter, mine());
		ship = myShip();
		assertTrue(ship.isInSystem());
		return ship;
	}

	@Test
	void shipsInASystemMoveLaunchDronesAndJumpOut() throws Exception {
		TurnFormatter formatter = new TurnFormatter(null, null);
		ShipDesign ship = enterHomeSystem(formatter);

		HexCell from = ship.getSolarCell();
		HexCell to = new HexCell(from.getX() + 2, from.getY());
		ship.getState().getMoveOrder().setRoute(from.pathTo(to.getX(), to.getY()));
		// This repair drone, of type 6, takes mass 2, power 3 and one rack, with 5 moves and burn
		// 1. It targets the firing ship on its starting hex.
		SpawnDroneOrder repair = new SpawnDroneOrder();
		repair.setType(6);
		repair.setMass(2);
		repair.setPower(3);
		repair.setRackCount(1);
		repair.setMoveCount(5);
		repair.setBurn(1);
		repair.setTargetShipAndHex(ship.getShipId(), from);
		ship.getState().addDroneOrder(repair);
		int mass = ship.getCombatMass();
		play(formatter, mine());
		ShipDesign moved = myShip();
		assertEquals(to, moved.getSolarCell());
		// The drone's mass of 2 comes out of the ship's combat mass.
		assertEquals(mass - 2, moved.getCombatMass(), "the drone takes its mass from the hold");
		String notes = report.getReportDb().getShipById(ship.getShipId()).getNotes();
		assertTrue(notes.contains("Repair drone fired by the " + ship.getTitle()), notes);

		// The ship moved last turn is the copy from the latest report, so it is the one that gets
		// the jump order.
		moved.getState().getMoveOrder().setTargetType(TargetType.TY_JUMP_OUT_OF_SYSTEM);
		play(formatter, mine());
		ShipDesign out = myShip();
		assertFalse(out.isInSystem());
		// After the jump the ship's coordinates no longer point at a system cell.
		assertNull(report.getGalaxy().getSystem(out.getX(), out.getY()), "moved off the system's cell");
	}

	@Test
	void aShipThatLaunchedFromAllItsRacksMovesInTheSystemOnALaterTurn() throws Exception {
		TurnFormatter formatter = new TurnFormatter(null, null);
		ShipDesign ship = enterHomeSystem(formatter);
		SpawnDroneOrder repair = new SpawnDroneOrder();
		repair.setType(6);
		repair.setMass(1);
		repair.setPower(3);
		// The drone design frame switches on every rack the order takes.
		for (Component2 rack : ship.getUnitsOfType(7)) {
			// Rack state 2 here stands for the switched-on state, and the order then claims every
			// type-7 rack. The next turn must still let the ship move.
			rack.setState(2);
		}
		repair.setRackCount(ship.countTypeSevenItems());
		repair.setMoveCount(5);
		repair.setBurn(1);
		repair.setTargetShipAndHex(ship.getShipId(), ship.getSolarCell());
		ship.getState().addDroneOrder(repair);
		play(formatter, mine());

		ShipDesign launched = myShip();
		HexCell from = launched.getSolarCell();
		HexCell to = new HexCell(from.getX() + 2, from.getY());
		launched.getState().getMoveOrder().setRoute(from.pathTo(to.getX(), to.getY()));
		play(formatter, mine());
		assertEquals(to, myShip().getSolarCell());
	}

	@Test
	void aShipInASystemSelfDestructs() throws Exception {
		TurnFormatter formatter = new TurnFormatter(null, null);
		ShipDesign ship = enterHomeSystem(formatter);
		// Selecting the ship's state acts as the self-destruct order: the ship disappears from the
		// live database, and its note in the report database says it explodes.
		ship.getState().setSelected(true);
		play(formatter, mine());
		assertNull(report.getLiveDb().getShipById(ship.getShipId()));
		assertTrue(report.getReportDb().getShipById(ship.getShipId()).getNotes().contains("explodes"));
	}

	@Test
	void partOrdersOnTheGridArePlayed() throws Exception {
		TurnFormatter formatter = new TurnFormatter(null, null);
		play(formatter, null);
		ShipDesign ship = myShip();
		Component2[][] grid = ship.getGrid();
		HexCell reclaimed = null;
		HexCell made = null;
		// The scan runs column by column from x = 1, so that x - 1 is always valid. The first
		// empty cell with a working part to its left becomes the place to build. The first type 0
		// part met before that cell becomes the part to reclaim. Both loops stop as soon as a
		// place to build is found.
		for (int x = 1; x < grid.length - 1 && made == null; x++) {
			for (int y = 0; y < grid[x].length && made == null; y++) {
				if (grid[x][y] == null && grid[x - 1][y] != null && grid[x - 1][y].isOk()) {
					made = new HexCell(x, y);
				} else if (reclaimed == null && grid[x][y] != null && grid[x][y].getTypeIndex() == 0) {
					reclaimed = new HexCell(x, y);
				}
			}
		}
		// A new type 0 part with state 5 asks for it to be built. State 6 on the existing type 0
		// part asks for it to be reclaimed, and the notes name that part type Armour.
		grid[made.getX()][made.getY()] = new Component2(0);
		grid[made.getX()][made.getY()].setState(5);
		grid[reclaimed.getX()][reclaimed.getY()].setState(6);
		play(formatter, mine());

		Component2[][] after = myShip().getGrid();
		assertTrue(after[made.getX()][made.getY()].isOk());
		assertNull(after[reclaimed.getX()][reclaimed.getY()]);
		String notes = report.getReportDb().getShipById(ship.getShipId()).getNotes();
		assertTrue(notes.contains("Reclaimed a Armour providing 1 combat mass."), notes);
		assertTrue(notes.contains("Manufactured a Armour at a cost of"), notes);
	}

	@Test
	void theAiFiresAnAttackDroneAtAShipInItsSystem() throws Exception {
		TurnFormatter formatter = new TurnFormatter(null, null);
		play(formatter, null);
		ShipDesign ship = myShip();
		// The ship heads for galactic hex 16,22, where the loop looks for the Vorlan ship.
		ship.getState().getMoveOrder().setGalacticMoves(ship.getGalacticCell().pathTo(16, 22));
		String notes = "";
		// The test plays up to 40 turns, stopping as soon as the notes show the AI firing.
		for (int turn = 0; turn < 40 && !notes.contains("Attack drone fired by the Vorlan 1"); turn++) {
			// Each race lands at a random start hex, so the ship closes in on the AI's ship.
			for (Object o : report.getReportDb().getShipsAt(new HexCell(16, 22))) {
				HexCell at = ((ShipDesign) o).getSolarCell();
				// Only once the player's ship is inside the system does its solar route aim at the
				// Vorlan ship's cell.
				if (((ShipDesign) o).getTitle().startsWith("Vorlan") && myShip().isInSystem()) {
					myShip().getState().getMoveOrder().setRoute(myShip().getSolarCell().pathTo(at.getX(), at.getY()));
				}
			}
			play(formatter, mine());
			notes = report.getReportDb().getShipById(ship.getShipId()).getNotes();
		}
		assertTrue(notes.contains("Attack drone fired by the Vorlan 1"), notes);
	}
}
