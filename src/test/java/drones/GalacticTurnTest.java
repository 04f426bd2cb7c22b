/*
 * Runs GalacticRunProcessor over a galaxy generated from a fixed seed, with a stub Server for ids
 * and look-ups. Joins go through createNewShips on the game db itself; moves go through
 * runGalacticTurn with a separate orders db holding a deep copy of the race whose ships carry the
 * move orders, and results are read back from the game db. Player and ship ids all come from one
 * counter shared by every Server of a test instance.
 */
package drones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.report.OrderLink;
import app.report.PlayerInfo;
import builder.RaceBuilder;
import game.model.LoggedGameInfo;
import game.model.Player;
import game.model.ShipData;
import game.model.ShipDesign;
import game.view.RaceDb;
import galaxy2.Galaxy;
import galaxy2.GalaxySettings;
import galaxy2.HexCell;
import player.account.PaidPlayer;
import util.MersenneTwister;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class GalacticTurnTest {

	private final Galaxy galaxy = new Galaxy();
	private final RaceDb game = new RaceDb();
	private final LoggedGameInfo info = new LoggedGameInfo();
	/**
	 * Next free id; each Server built for this test instance increments the same counter.
	 */
	private int nextId = 1;

	/** The server's side of the engine: ids for new accounts and ships, and unit look-ups. */
	private class Server implements DesignStore, ShipQuery, RaceVisitor, TurnEventListener {
		public PaidPlayer getDesign(int id) {
			return null;
		}

		public void addDesign(PaidPlayer player) {
			player.setPlayerId(nextId++);
		}

		public void processShip(ShipData unit) {
			((ShipDesign) unit).setShipId(nextId++);
		}

		public Collection findShipsInSector(RaceDb db, HexCell sector, boolean localOnly) {
			return db.getShipsAt(sector);
		}

		public Collection findShipsAt(HexCell cell, boolean ships) {
			// The flag picks the game's ship list for the cell or its drone list.
			return ships ? game.getUnitsAt(cell) : game.getDronesAt(cell);
		}

		public void visitRace(Player race) {
		}

		public void onEvent(int type, int turn, Player race, String action) {
		}

		public void onShipEvent(HexCell loc, int type, ShipDesign src, ShipDesign dest, boolean s, boolean d, boolean ai) {
		}
	}

	GalacticTurnTest() {
		// The scan below covers q 0 to 19 and r 0 to 14, matching the 20 and 15 given here.
		galaxy.generate(new GalaxySettings(4711, 20, 15, 20), null);
		info.setGameId(1);
		info.setGonum(3);
	}

	/** Built as TurnFormatter builds it: the orders db, then the game it changes. */
	private GalacticRunProcessor processor(RaceDb orders) {
		// The web cache looks each race up in the game db: its order and a fresh list of its
		// finished tasks.
		RaceWebCache web = new RaceWebCache(id -> game.getRaceTurnDetails(id).getOrder(),
				id -> new ArrayList(game.getRaceTurnDetails(id).getOrder().getFinishedTasks()), galaxy);
		Server server = new Server();
		return new GalacticRunProcessor(info, orders, game, galaxy, server, server, null, server, server, web,
				new HashMap(), true);
	}

	/** A race of the given number of ships, built into the game. */
	private Player addRace(int ships) {
		Server server = new Server();
		// With a seeded MersenneTwister on the seeded galaxy, the built race and its ships come
		// out the same on every run.
		Player race = new RaceBuilder(info, galaxy, new MersenneTwister(1), server, server).build(game, 9, "Terrans", ships);
		OrderLink link = new OrderLink();
		link.setOrder(race);
		game.addOrderLink(link);
		return race;
	}

	/** The player's copy of the race, whose ships carry the orders, put into the orders db. */
	private Player addOrdersCopy(Player race, RaceDb orders) {
		Player ordered = new Player();
		// A deep copy, so orders set on its ships leave the game's race untouched until the turn
		// runs.
		ordered.copyFromPlayerDeep(race, true);
		OrderLink orderLink = new OrderLink();
		orderLink.setOrder(ordered);
		orders.addOrderLink(orderLink);
		return ordered;
	}

	@Test
	void newRacesEachGetTheirOwnHomeAndAShip() {
		ArrayList joins = new ArrayList();
		// One join per system with richness above 0, each named Race n after its index.
		for (int q = 0; q < 20; q++) {
			for (int r = 0; r < 15; r++) {
				if (galaxy.getSystem(q, r) != null && galaxy.getSystem(q, r).getRichness() > 0) {
					joins.add(new PlayerInfo(0, null, null, "Ann", "", "Race " + joins.size(), "", "", true, false));
				}
			}
		}
		// The game db serves as both orders and game here; each join becomes a race with an id
		// from the counter.
		processor(game).createNewShips(joins, game, galaxy, new ArrayList(), new ArrayList());

		HashSet homes = new HashSet();
		for (Object join : joins) {
			PlayerInfo info = (PlayerInfo) join;
			assertFalse(info.isJoin());
			Player race = game.getRaceTurnDetails(info.getPlayerId()).getOrder();
			assertEquals(info.getRaceName(), race.getRaceName());
			// HashSet.add returns false on a repeat, so two races sharing a home fail here.
			assertTrue(homes.add(race.getLocation()), "a home taken twice");
			assertEquals(1, race.getRoutesAt(race.getLocation()).size(), "home colony");
			ShipDesign ship = (ShipDesign) race.getTaskItems().get(0);
			assertEquals(race.getRaceId(), ship.getRaceId());
			assertTrue(ship.isCombatMode() && !ship.isDestroyed() && ship.hasNoIsolatedUnit());
			assertFalse(ship.isInSystem());
			assertNull(galaxy.getSystem(ship.getX(), ship.getY()));
			assertTrue(ship.getGalacticCell().distance(race.getHomeX(), race.getHomeY()) <= 2);
		}
	}

	@Test
	void shipsMoveAlongTheirOrdersAndJumpIntoASystemTheyEndOn() {
		Player race = addRace(2);
		RaceDb orders = new RaceDb();
		Player ordered = addOrdersCopy(race, orders);

		ShipDesign scout = (ShipDesign) ordered.getTaskItems().get(0);
		ShipDesign jumper = (ShipDesign) ordered.getTaskItems().get(1);
		HexCell from = scout.getGalacticCell();
		HexCell to = null;
		// Tries directions from 1 upward until the cell two steps away is inside the galaxy, has
		// no system and is not the jumper's cell.
		for (int dir = 1; to == null; dir++) {
			HexCell c = from.neighbour(dir).neighbour(dir);
			if (galaxy.isInside(c.getX(), c.getY()) && galaxy.getSystem(c.getX(), c.getY()) == null
					&& !c.equals(jumper.getGalacticCell())) {
				to = c;
			}
		}
		// The scout's path ends in empty space and the jumper's at the home system, where it jumps
		// in.
		scout.getState().getMoveOrder().setGalacticMoves(from.pathTo(to.getX(), to.getY()));
		jumper.getState().getMoveOrder().setGalacticMoves(jumper.getGalacticCell().pathTo(race.getHomeX(), race.getHomeY()));

		processor(orders).runGalacticTurn();

		// Results are read from the game db by ship id, not from the orders copy.
		ShipDesign movedScout = game.getShipById(scout.getShipId());
		assertEquals(to, movedScout.getGalacticCell());
		assertFalse(movedScout.isInSystem());
		ShipDesign jumped = game.getShipById(jumper.getShipId());
		assertEquals(race.getLocation(), jumped.getGalacticCell());
		assertTrue(jumped.isInSystem());
		assertTrue(galaxy.getSystem(race.getHomeX(), race.getHomeY()).createPlanets().inBounds(jumped.getSolarCell()));
		// A jumped ship gets a solar cell within the system's planet bounds other than 0,0.
		assertNotEquals(new HexCell(0, 0), jumped.getSolarCell());
		// The jump note lands on the orders copy's ship.
		assertTrue(jumper.getNotes().contains("Jump success!"), jumper.getNotes());
	}

	@Test
	void jumpersCountWithTheFleetAlreadyInTheSystemAndLandBesideIt() {
		Player race = addRace(3);
		HexCell here = new HexCell(3, 3); // cold and far from the planets
		ShipDesign inside = (ShipDesign) race.getTaskItems().get(0);
		// The first ship is placed inside the home system at solar cell 3,3 before the orders copy
		// is made, so both dbs hold it there.
		inside.setX(race.getHomeX());
		inside.setY(race.getHomeY());
		inside.setJumped(true);
		inside.setLocationX(here.getX());
		inside.setLocationY(here.getY());
		RaceDb orders = new RaceDb();
		Player ordered = addOrdersCopy(race, orders);
		for (int i = 1; i < 3; i++) {
			// Only ships 1 and 2 get paths home.
			ShipDesign jumper = (ShipDesign) ordered.getTaskItems().get(i);
			jumper.getState().getMoveOrder().setGalacticMoves(jumper.getGalacticCell().pathTo(race.getHomeX(), race.getHomeY()));
		}

		processor(orders).runGalacticTurn();

		// Ships cost 6 and the system takes 16: with the one inside, the first jumper passes on the
		// under-13 rule and the second would make 18.
		ArrayList jumped = new ArrayList();
		for (int i = 1; i < 3; i++) {
			ShipDesign ship = (ShipDesign) race.getTaskItems().get(i);
			if (ship.isInSystem()) {
				jumped.add(ship.getSolarCell());
			}
		}
		// Exactly one of the two jumpers may enter.
		assertEquals(1, jumped.size());
		assertTrue(here.ring(1).contains(jumped.get(0)), jumped + " not beside " + here);
	}

	@Test
	void anUnknownRaceHasNoTradeWeb() {
		RaceWebCache web = new RaceWebCache(id -> null, id -> new ArrayList(), galaxy);
		// With the order look-up giving null, findWebInfo gives null.
		assertNull(web.findWebInfo(new HexCell(1, 1), 5));
	}
}
