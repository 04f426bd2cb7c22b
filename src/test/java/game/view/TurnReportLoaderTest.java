/*
 * Encodes two small games into one report, with ship 41 at column 5 in the first and column 6 in
 * the second, wraps the text in other lines, and checks what the loader gets back: race, home
 * cell, galaxy seed and layout, mail, member list, ships, drone and order links. The second test
 * feeds it garbage and cut-down copies of the same text and expects an IOException each time,
 * within a time limit.
 */
package game.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.report.OrderLink;
import app.report.PlayerInfo;
import app.report.RipspaceReportEncoder;
import com.ralmeria.dl.client.email.EmailMessage;
import game.model.Component2;
import game.model.Drone2;
import game.model.MemberGrade;
import game.model.MemberList;
import game.model.Player;
import game.model.ShipDesign;
import galaxy2.Galaxy;
import galaxy2.GalaxySettings;
import galaxy2.HexCell;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class TurnReportLoaderTest {

	/**
	 * Set by the loader's callback; the tests read it right after the constructor returns, so they
	 * rely on the callback having run by then.
	 */
	private TurnReport loaded;
	private final Galaxy galaxy = new Galaxy();

	private static Player race(int id, String name, int homeX, int homeY) {
		Player race = new Player();
		race.setRaceId(id);
		race.setPlayerId(id);
		race.setRaceName(name);
		race.setSystemX(homeX);
		race.setSystemY(homeY);
		return race;
	}

	/**
	 * Each ship gets components in grid cells 8,8 and 9,8 and is added to its owner; the tests
	 * later set and read the efficiency at 8,8.
	 */
	private static ShipDesign ship(int id, Player owner, int x, int y) {
		ShipDesign ship = new ShipDesign();
		ship.setShipId(id);
		ship.setTitle(owner.getRaceName() + " " + id);
		ship.setRaceId(owner.getRaceId());
		ship.setX(x);
		ship.setY(y);
		ship.getGrid()[8][8] = new Component2(1);
		ship.getGrid()[9][8] = new Component2(2);
		owner.addItem(ship, false);
		return ship;
	}

	/** Two races; the player's (race 4) has a ship out on the map, a ship and a drone in a system. */
	private static RaceDb game(int shipX) {
		RaceDb db = new RaceDb();
		Player me = race(4, "Terrans", 3, 3);
		// shipX is the only difference between the two games built for one report, so ship 41 is
		// where the report and live databases can be told apart.
		ship(41, me, shipX, 2);
		ShipDesign inSystem = ship(42, me, 3, 3);
		inSystem.setComplete(true);
		inSystem.setLocationX(15);
		inSystem.setLocationY(9);
		inSystem.getGrid()[8][8].setEfficiency(2);
		Drone2 drone = new Drone2();
		drone.setDroneId(43);
		drone.setRaceId(4);
		drone.setDroneType(1);
		drone.setGalacticX(3);
		drone.setGalacticY(3);
		drone.setSolarX(16);
		drone.setSolarY(9);
		me.addItem(drone, false);
		Player other = race(7, "Vorlan", 9, 9);
		ship(71, other, 8, 9).getGrid()[8][8].setEfficiency(3);
		for (Player p : new Player[] { me, other }) {
			OrderLink link = new OrderLink();
			link.setOrder(p);
			db.addOrderLink(link);
		}
		return db;
	}

	private String report() throws IOException {
		// Seed 77 on 12 by 12 cells; the first test compares the seed and every cell's system
		// presence against this galaxy.
		galaxy.generate(new GalaxySettings(77, 12, 12, 10), null);
		ArrayList systems = new ArrayList(Arrays.asList(new StarSystem(0, 0, "Galactic", 5, 4, 5),
				new StarSystem(3, 3, "Sol", 5, 4, 2)));
		EmailMessage mail = new EmailMessage();
		mail.setFrom(7, "Vorlan");
		mail.setTo(4, "Terrans");
		mail.setSubject("Surrender");
		mail.setBody("Or else.");
		MemberList members = new MemberList();
		members.setName("Concord");
		MemberGrade owner = new MemberGrade();
		owner.setRaceId(4);
		owner.setGrade("Owner");
		members.addMember(owner);
		PlayerInfo dest = new PlayerInfo(4, null, null, "Ann", "", "Terrans", "ann@x", "pw", false, false);
		// The test expects the first game (ship 41 at 5,2) to load as the report database and the
		// second (at 6,2) as the live one.
		return new RipspaceReportEncoder().encode(systems, Arrays.asList(mail), galaxy, game(5), game(6), dest,
				new ArrayList(Arrays.asList("Saw a Vorlan ship")), null, members);
	}

	@Test
	void reportLoadsWithTheSameRacesShipsPositionsAndMail() throws Exception {
		// The text before and after the report checks that the loader finds it among other lines.
		new TurnReportLoader(r -> loaded = r, "Your report:\n" + report() + "\nBye", false);

		assertEquals(4, loaded.getRaceId());
		assertEquals(new HexCell(3, 3), loaded.getHomeCell());
		assertEquals(77, loaded.getGalaxy().getSettings().getSeed());
		for (int q = 0; q < 12; q++) {
			for (int r = 0; r < 12; r++) {
				assertEquals(galaxy.getSystem(q, r) == null, loaded.getGalaxy().getSystem(q, r) == null);
			}
		}
		EmailMessage mail = (EmailMessage) loaded.getMail().get(0);
		assertEquals("Surrender/Or else./Vorlan", mail.getSubject() + "/" + mail.getBody() + "/" + mail.getFromSpecies());
		assertEquals("Concord", loaded.getMembers().getName());
		assertEquals(2, loaded.getLiveDb().getSystems().size());

		RaceDb live = loaded.getLiveDb();
		assertEquals(2, live.getAllTurnDetails().size());
		assertEquals("Vorlan", live.getRaceTurnDetails(7).getOrder().getRaceName());
		assertEquals(new HexCell(6, 2), live.getShipById(41).getGalacticCell());
		assertEquals(new HexCell(5, 2), loaded.getReportDb().getShipById(41).getGalacticCell());
		ShipDesign inSystem = live.getShipById(42);
		assertTrue(inSystem.isInSystem());
		assertEquals(new HexCell(15, 9), inSystem.getSolarCell());
		assertEquals(2, inSystem.getGrid()[8][8].getEfficiency());
		assertEquals(new HexCell(16, 9), live.getDroneById(43).getSolarCell());
		assertEquals(new HexCell(8, 9), live.getShipById(71).getGalacticCell());
		assertFalse(live.getShipById(41).isInSystem());
		// Race 7's ship was built with efficiency 3 at 8,8 but loads with 0, while race 4's own
		// ship 42 keeps its 2.
		assertEquals(0, live.getShipById(71).getGrid()[8][8].getEfficiency(), "nano only for the owner");

		OrderLink mine = live.getRaceTurnDetails(4);
		assertEquals("Ann", mine.getDest().getPlayerName());
		// Source and destination must be distinct objects, with the source still carrying player
		// 4.
		assertTrue(mine.getSource() != mine.getDest() && mine.getSource().getPlayerId() == 4);
		assertTrue(mine.getOrder().getGenGoMessage().contains("Saw a Vorlan ship"));
	}

	@Test
	void garbageOrAReportCutShortGivesIOException() throws Exception {
		String text = report();
		int n = text.length();
		String marker = RipspaceReportEncoder.HEADER;
		// Four bad inputs: text with no report, the report missing its last four characters, the
		// report with its middle third removed, and its first half followed by a fresh header.
		for (String bad : new String[] { "no report here", text.substring(0, n - 4),
				text.substring(0, n / 3) + text.substring(2 * n / 3), text.substring(0, n / 2) + marker }) {
			// The preemptive timeout turns a loader that loops on bad input into a failure instead
			// of a hung build.
			assertTimeoutPreemptively(Duration.ofSeconds(10),
					() -> assertThrows(IOException.class, () -> new TurnReportLoader(r -> loaded = r, bad, false)));
		}
	}
}
