package builder;

import app.report.OrderLink;
import drones.RaceVisitor;
import drones.ShipQuery;
import game.model.Component2;
import game.model.LoggedGameInfo;
import game.model.Player;
import game.model.Ship;
import game.model.ShipDesign;
import game.view.RaceDb;
import galaxy2.Galaxy;
import galaxy2.HexCell;
import galaxy2.MapTile;
import galaxy2.StarSystem;
import galaxy2.TileGrid;
import logistics.CoordinateCalc;
import orbit.Planet;
import util.MersenneTwister;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Makes a new race when a player joins: a home system no race holds yet, a colony on a planet
 * of it, and the starting ships, each with the starting combat design.
 */
public class RaceBuilder {

	/** Fleet support and funds a new race starts with. */
	private static final int START_SUPPORT = 20;

	/** Population of the home colony. */
	private static final int HOME_POPULATION = 100;

	/** DarkLight and combat mass a starting ship carries. */
	private static final int START_DARKLIGHT = 10;
	private static final int START_MASS = 10;

	/**
	 * The starting design: part types by row, over cells 6 to 11 of rows 6 to 9 in the middle of
	 * the hull, all joined to the two habitats. Its three spindizzies let the AI switch on the
	 * three drone racks an attack drone takes in one go.
	 */
	private static final int[][] START_LAYOUT = {
		{ 0, 2, 4, 4, 2, 0 },
		{ 7, 5, 1, 1, 5, 7 },
		{ 7, 6, 8, 8, 6, 7 },
		{ 0, 2, 4, 4, 2, 8 } };

	private final LoggedGameInfo gameInfo;
	private final Galaxy galaxy;
	private final MersenneTwister random;
	private final RaceVisitor raceVisitor;
	private final ShipQuery ships;

	public RaceBuilder(LoggedGameInfo gameInfo, Galaxy galaxy, MersenneTwister random, RaceVisitor raceVisitor,
			ShipQuery ships) {
		this.gameInfo = gameInfo;
		this.galaxy = galaxy;
		this.random = random;
		this.raceVisitor = raceVisitor;
		this.ships = ships;
	}

	/**
	 * The new race takes the player's id as its race id too. Its home is a random free system
	 * with planets.
	 */
	public final Player build(RaceDb db, int playerId, String raceName, int shipCount) {
		Player race = new Player();
		race.setRaceId(playerId);
		race.setPlayerId(playerId);
		race.setGameId(gameInfo.getGameId());
		race.setRaceName(raceName);
		race.setDateJoin(gameInfo.getGonum());
		race.setMaxSize(START_SUPPORT);
		race.setBalance(START_SUPPORT);
		race.setColour1(random.nextInt(20));
		race.setColour2(random.nextInt(20));
		race.setColour3(random.nextInt(20));

		StarSystem home = pickHome(db);
		race.setSystemX(home.getX());
		race.setSystemY(home.getY());
		settleHomePlanet(race, home);

		for (int i = 0; i < shipCount; i++) {
			race.addItem(startingShip(race, i + 1), false);
		}
		raceVisitor.visitRace(race);
		return race;
	}

	/** A random system with planets that is no race's home. */
	private StarSystem pickHome(RaceDb db) {
		ArrayList free = new ArrayList();
		for (int q = 0; q < galaxy.getWidth(); q++) {
			for (int r = 0; r < galaxy.getHeight(); r++) {
				StarSystem s = galaxy.getSystem(q, r);
				if (s != null && s.getRichness() > 0 && !isHome(db, q, r)) {
					free.add(s);
				}
			}
		}
		if (free.isEmpty()) {
			throw new IllegalStateException("No free home system left in the galaxy.");
		}
		return (StarSystem) free.get(random.nextInt(free.size()));
	}

	private static boolean isHome(RaceDb db, int x, int y) {
		for (Iterator i = db.getAllTurnDetails().iterator(); i.hasNext();) {
			Player other = ((OrderLink) i.next()).getOrder();
			if (other.getSystemX() == x && other.getSystemY() == y) {
				return true;
			}
		}
		return false;
	}

	/** The home planet is the first planet tile of the system; the colony stands on it. */
	private void settleHomePlanet(Player race, StarSystem home) {
		TileGrid grid = home.createPlanets();
		int planet = 0;
		for (int i = 0; i < grid.getTiles().size(); i++) {
			if (((MapTile) grid.getTiles().get(i)).getSource() instanceof Planet && i > 0) {
				planet = i;
				break;
			}
		}
		race.setHomePlanetNumber(planet);
		HexCell anchor = ((MapTile) grid.getTiles().get(planet)).getAnchor();
		Ship colony = new Ship();
		colony.setColonyId(race.getRaceId() * 1000 + 1);
		colony.setGameId(gameInfo.getGameId());
		colony.setPlayerId(race.getPlayerId());
		colony.setRaceId(race.getRaceId());
		colony.setGoNum(gameInfo.getGonum());
		colony.setGalacticX(home.getX());
		colony.setGalacticY(home.getY());
		colony.setSolarX(anchor == null ? 0 : anchor.getX());
		colony.setSolarY(anchor == null ? 0 : anchor.getY());
		colony.setPlanetNumber(planet);
		colony.setPop(HOME_POPULATION);
		colony.setMaxPop(HOME_POPULATION);
		colony.setName(grid.getEntryAt(planet) == null ? home.getName() : grid.getEntryAt(planet).getName());
		colony.setTurnCreated(gameInfo.getGonum());
		race.addRoute(colony);
	}

	/** A combat ship of the starting design, out on the galactic map beside the home system. */
	private ShipDesign startingShip(Player race, int number) {
		ShipDesign ship = new ShipDesign();
		for (int row = 0; row < START_LAYOUT.length; row++) {
			for (int col = 0; col < START_LAYOUT[row].length; col++) {
				ship.getGrid()[6 + col][6 + row] = new Component2(START_LAYOUT[row][col]);
			}
		}
		ship.setTitle(race.getRaceName() + " " + number);
		ship.setGameId(gameInfo.getGameId());
		ship.setPlayerId(race.getPlayerId());
		ship.setRaceId(race.getRaceId());
		ship.setGonum(gameInfo.getGonum());
		ship.setShipType(0);
		HexCell start = CoordinateCalc.relocate(galaxy, race.getSystemX(), race.getSystemY(), race);
		ship.setX(start.getX());
		ship.setY(start.getY());
		ship.setDarkLightLevel(START_DARKLIGHT);
		ship.setCurrDarkLightLevel(START_DARKLIGHT);
		ship.setCombatMass(START_MASS);
		ship.encodeDesign(true);
		ships.processShip(ship);
		return ship;
	}
}
