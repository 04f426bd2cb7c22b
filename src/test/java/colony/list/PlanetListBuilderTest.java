/*
 * Generates a galaxy, takes its first star system as a shared home, and places races 4 and 7
 * there, each with one ship, while only race 4 gets a colony. After the game markers are rebuilt
 * for player 4, PlanetListModel.rebuild builds the planet list for that player. The first planet
 * must count both races' groups, yet its sent count and capacity come from the player's own
 * colony, so sending is still allowed.
 */
package colony.list;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.report.OrderLink;
import game.model.Player;
import game.model.Ship;
import game.model.ShipDesign;
import game.ui.Game;
import game.view.RaceDb;
import game.view.StarSystem;
import galaxy2.Galaxy;
import galaxy2.GalaxySettings;
import galaxy2.HexCell;

import org.junit.jupiter.api.Test;

class PlanetListBuilderTest {

	/** The player (race 4) has a ship and a colony of 7 ships in its home system; race 7 has a ship there too. */
	@Test
	void anotherRaceAtTheSystemLeavesThePlayersSendInfo() {
		Galaxy galaxy = new Galaxy();
		galaxy.generate(new GalaxySettings(77, 12, 12, 10), null);
		HexCell home = null;
		// Columns are scanned from q = 0 and rows from 0 to 11, stopping at the first cell that
		// holds a system. The outer loop has no bound of its own and ends only once a system is
		// found.
		for (int q = 0; home == null; q++) {
			for (int r = 0; r < 12 && home == null; r++) {
				home = galaxy.getSystem(q, r) == null ? null : new HexCell(q, r);
			}
		}
		RaceDb db = new RaceDb();
		db.getSystems().add(new StarSystem(home.getX(), home.getY(), "Home", 5, 4, 2));
		Player me = null;
		for (int id : new int[] { 4, 7 }) {
			Player race = new Player();
			race.setRaceId(id);
			race.setPlayerId(id);
			race.setSystemX(home.getX());
			race.setSystemY(home.getY());
			ShipDesign ship = new ShipDesign();
			ship.setRaceId(id);
			ship.setX(home.getX());
			ship.setY(home.getY());
			ship.setComplete(true);
			race.addItem(ship, false);
			OrderLink link = new OrderLink();
			link.setOrder(race);
			db.addOrderLink(link);
			// The first race built, id 4, is the player.
			me = me == null ? race : me;
		}
		Ship colony = new Ship();
		colony.setGalacticX(home.getX());
		colony.setGalacticY(home.getY());
		colony.setPop(7);
		colony.setMaxPop(20);
		me.addRoute(colony);
		Game game = new Game();
		game.setGalaxy(galaxy);
		// The markers are built for player 4 before the list is rebuilt from them.
		game.rebuildMarkers(db, 4);

		PlanetListModel model = new PlanetListModel();
		model.rebuild(db, game, 4);
		Planet planet = (Planet) model.getElementAt(0);
		assertEquals(2, planet.getGroupCount());
		assertEquals(7, planet.getSentCount());
		assertEquals(7, planet.getCapacity());
		assertTrue(planet.canSend());
	}
}
