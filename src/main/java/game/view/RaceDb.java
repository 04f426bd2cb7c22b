package game.view;

import app.report.OrderLink;
import galaxy.GameState;
import galaxy2.HexCell;
import galaxy2.MapTile;
import galaxy2.TileGrid;
import game.model.Drone2;
import game.model.Player;
import game.model.Ship;
import game.model.ShipData;
import game.model.ShipDesign;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The turn database: every race's entry (OrderLink) by race id, the systems' turn summaries, the
 * astrogation state, and the index of the race playing. Ships and drones sit on their owner's
 * Player as items, and colonies as routes; the look-ups here search all races.
 */
public class RaceDb {

	private LinkedHashMap<Integer, OrderLink> links = new LinkedHashMap<Integer, OrderLink>();
	private ArrayList systems = new ArrayList();
	private GameState astrogation = new GameState();
	private int playerIndex;

	// ---------------------------------------------------------------------------------------
	// Races

	/** Adds the entry under its race id, replacing one already there. */
	public final void addOrderLink(OrderLink link) {
		links.put(Integer.valueOf(link.getOrder().getRaceId()), link);
	}

	public final void addRace(OrderLink link) {
		addOrderLink(link);
	}

	public final void addRaceTurn(OrderLink link) {
		addOrderLink(link);
	}

	public final OrderLink getRaceTurnDetails(int raceId) {
		return links.get(Integer.valueOf(raceId));
	}

	public final OrderLink findRaceById(int raceId) {
		return getRaceTurnDetails(raceId);
	}

	public final OrderLink findRaceByName(String name) {
		for (OrderLink link : links.values()) {
			if (link.getOrder().getRaceName().equals(name)) {
				return link;
			}
		}
		return null;
	}

	public final Collection getAllTurnDetails() {
		return links.values();
	}

	public final void setPlayerIndex(int playerIndex) {
		this.playerIndex = playerIndex;
	}

	public final int getPlayerIndex() {
		return playerIndex;
	}

	// ---------------------------------------------------------------------------------------
	// Systems and astrogation

	/** The systems' turn summaries; the loader fills this list. */
	public final ArrayList getSystems() {
		return systems;
	}

	/** Takes the astrogation read from the astrogation file. */
	public final void load(GameState state) {
		astrogation = state;
	}

	public final GameState getAstrogation() {
		return astrogation;
	}

	public final GameState getGalaxy() {
		return astrogation;
	}

	// ---------------------------------------------------------------------------------------
	// Units

	private ArrayList allUnits() {
		ArrayList units = new ArrayList();
		for (OrderLink link : links.values()) {
			units.addAll(link.getOrder().getItems());
		}
		return units;
	}

	/** The ship with this id, or null. */
	public final ShipDesign getShipById(int shipId) {
		for (Object o : allUnits()) {
			if (((ShipData) o).isEditable() && ((ShipDesign) o).getShipId() == shipId) {
				return (ShipDesign) o;
			}
		}
		return null;
	}

	/** The drone with this id, or null. */
	public final Drone2 getDroneById(int droneId) {
		for (Object o : allUnits()) {
			if (((ShipData) o).isLocked() && ((Drone2) o).getDroneId() == droneId) {
				return (Drone2) o;
			}
		}
		return null;
	}

	/** Every ship and drone at the galactic cell. */
	public final ArrayList getUnitsAt(HexCell system) {
		ArrayList units = new ArrayList();
		for (Object o : allUnits()) {
			if (((ShipData) o).getGalacticCell().equals(system)) {
				units.add(o);
			}
		}
		return units;
	}

	public final ArrayList getTurnDetailsAt(HexCell system) {
		return getUnitsAt(system);
	}

	/** The ships at the galactic cell. */
	public final ArrayList getShipsAt(HexCell system) {
		ArrayList ships = new ArrayList();
		for (Object o : getUnitsAt(system)) {
			if (((ShipData) o).isEditable()) {
				ships.add(o);
			}
		}
		return ships;
	}

	/** The drones at the galactic cell. */
	public final ArrayList getDronesAt(HexCell system) {
		ArrayList drones = new ArrayList();
		for (Object o : getUnitsAt(system)) {
			if (((ShipData) o).isLocked()) {
				drones.add(o);
			}
		}
		return drones;
	}

	/** The units inside the system on the cell. */
	public final ArrayList getObjectsAt(HexCell system, HexCell cell) {
		ArrayList units = new ArrayList();
		for (Object o : getUnitsAt(system)) {
			ShipData unit = (ShipData) o;
			if (unit.isInSystem() && unit.getSolarCell().equals(cell)) {
				units.add(unit);
			}
		}
		return units;
	}

	/** The first unit inside the system on the cell, or null. */
	public final ShipData findObjectAt(HexCell system, HexCell cell) {
		ArrayList units = getObjectsAt(system, cell);
		return units.isEmpty() ? null : (ShipData) units.get(0);
	}

	/** The race's units at the galactic cell. */
	public final int countUnitsAt(HexCell system, int raceId) {
		int count = 0;
		for (Object o : getUnitsAt(system)) {
			if (((ShipData) o).getRaceId() == raceId) {
				count++;
			}
		}
		return count;
	}

	public final boolean hasFleetAt(int x, int y, int raceId) {
		return countUnitsAt(new HexCell(x, y), raceId) > 0;
	}

	/** No ship of any race has the name. */
	public final boolean isNameUnique(String name) {
		for (Object o : allUnits()) {
			if (((ShipData) o).isEditable() && ((ShipDesign) o).getTitle().equals(name)) {
				return false;
			}
		}
		return true;
	}

	/** Takes destroyed ships and spent drones off their races. */
	public final void removeDestroyedShips() {
		for (OrderLink link : links.values()) {
			for (Iterator i = link.getOrder().getItems().iterator(); i.hasNext();) {
				ShipData unit = (ShipData) i.next();
				if (unit.isEditable() ? ((ShipDesign) unit).isDestroyed() : ((Drone2) unit).isSpent()) {
					i.remove();
				}
			}
		}
	}

	// ---------------------------------------------------------------------------------------
	// Colonies and homeworlds

	private ArrayList coloniesAt(HexCell system) {
		ArrayList colonies = new ArrayList();
		for (OrderLink link : links.values()) {
			colonies.addAll(link.getOrder().getRoutesAt(system));
		}
		return colonies;
	}

	public final Ship getColonyById(int colonyId) {
		for (OrderLink link : links.values()) {
			Ship colony = link.getOrder().getRouteById(colonyId);
			if (colony != null) {
				return colony;
			}
		}
		return null;
	}

	/** The colony on the planet of the system, or null. */
	public final Ship getColony(HexCell system, int planet) {
		for (Object o : coloniesAt(system)) {
			if (((Ship) o).getPlanetNumber() == planet) {
				return (Ship) o;
			}
		}
		return null;
	}

	public final Ship getColonyOnPlanet(HexCell system, int planet) {
		return getColony(system, planet);
	}

	/** The colony in the system whose planet stands on the cell, or null. */
	public final Ship findColonyAt(HexCell system, HexCell cell) {
		for (Object o : coloniesAt(system)) {
			Ship colony = (Ship) o;
			if (colony.getSolarX() == cell.getX() && colony.getSolarY() == cell.getY()) {
				return colony;
			}
		}
		return null;
	}

	/** A colony of any race is known in the system. */
	public final boolean hasColony(HexCell system) {
		if (!coloniesAt(system).isEmpty()) {
			return true;
		}
		return astrogation.getColonies().get(system.toString()) != null;
	}

	public final boolean hasColony(int x, int y, int raceId) {
		for (Object o : coloniesAt(new HexCell(x, y))) {
			if (((Ship) o).getRaceId() == raceId) {
				return true;
			}
		}
		return false;
	}

	/** The astrogation has a fleet summary for the system. */
	public final boolean hasFleet(HexCell system) {
		return astrogation.getFleet(system) != null;
	}

	public final boolean hasHomeworld(int x, int y) {
		for (OrderLink link : links.values()) {
			if (link.getOrder().getSystemX() == x && link.getOrder().getSystemY() == y) {
				return true;
			}
		}
		return astrogation.hasHomeworld(x, y);
	}

	/** The races whose homeworld is the planet of the system. */
	public final ArrayList getHomeworldRaces(HexCell system, int planet) {
		ArrayList names = new ArrayList();
		for (OrderLink link : links.values()) {
			Player race = link.getOrder();
			if (race.getLocation().equals(system) && race.getHomePlanetNumber() == planet) {
				names.add(race.getRaceName());
			}
		}
		ArrayList known = astrogation.getHomeworld(system, planet);
		if (known != null) {
			for (Object name : known) {
				if (!names.contains(name)) {
					names.add(name);
				}
			}
		}
		return names;
	}

	/** The astrogation marks the system locked, or a deployed lockdown drone holds it. */
	public final boolean isSystemLocked(HexCell system) {
		if (astrogation.getLockedInfo(system) != null) {
			return true;
		}
		for (Object o : getDronesAt(system)) {
			Drone2 drone = (Drone2) o;
			if (drone.getDroneType() == 8 && drone.getCurrentEffect() > 0) {
				return true;
			}
		}
		return false;
	}

	/** Marks the colonised planets of the system on its grid. */
	public final void populateTiles(TileGrid grid, HexCell system) {
		for (Object o : coloniesAt(system)) {
			int planet = ((Ship) o).getPlanetNumber();
			if (planet >= 0 && planet < grid.getTiles().size()) {
				HexCell anchor = ((MapTile) grid.getTiles().get(planet)).getAnchor();
				if (anchor != null) {
					grid.markArea(anchor.getX(), anchor.getY(), 1, (byte) 16);
				}
			}
		}
	}

	/** The races with units at the galactic cell. */
	public final ArrayList getPlayersAt(HexCell system) {
		ArrayList players = new ArrayList();
		for (Object o : getUnitsAt(system)) {
			Player race = ((ShipData) o).getListener();
			if (!players.contains(race)) {
				players.add(race);
			}
		}
		return players;
	}
}
