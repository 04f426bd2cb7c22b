package logistics;

import drones.ShipQuery;
import game.model.LoggedGameInfo;
import game.model.Player;
import game.model.ShipDesign;
import galaxy2.Galaxy;
import galaxy2.StarSystem;

/**
 * Builds a ship a race ordered, at its home system.
 */
public final class ShipBuilder {

	/** DarkLight a new ship starts with. */
	private static final int NEW_SHIP_DARKLIGHT = 10;

	private ShipBuilder() {
	}

	/**
	 * Makes the ordered design a ship of the race: it takes the race as owner, a new id from the
	 * ship query, and a place on the galactic map at the race's home system.
	 */
	public static void build(Galaxy galaxy, LoggedGameInfo gameInfo, Player race, ShipDesign ordered, ShipQuery ships) {
		ShipDesign ship = new ShipDesign();
		ship.copyFrom(ordered);
		ship.decodeDesign();
		ship.setShipId(0);
		ship.setGameId(gameInfo.getGameId());
		ship.setPlayerId(race.getPlayerId());
		ship.setRaceId(race.getRaceId());
		ship.setGonum(gameInfo.getGonum());
		ship.setX(race.getSystemX());
		ship.setY(race.getSystemY());
		ship.setInSystem(false);
		ship.setDeployed(false);
		ship.setDarkLightLevel(NEW_SHIP_DARKLIGHT);
		ship.setCurrDarkLightLevel(NEW_SHIP_DARKLIGHT);
		ship.setCombatMass(0);
		ship.encodeDesign(true);
		StarSystem home = galaxy.getSystem(race.getSystemX(), race.getSystemY());
		ship.setNotes("Built at the homeworld" + (home == null ? "." : " in " + home.getName() + "."));
		race.addItem(ship, false);
		ships.processShip(ship);
	}
}
