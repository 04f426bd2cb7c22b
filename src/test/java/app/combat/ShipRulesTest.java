/*
 * Exercises ship rules on hand-built designs. One path saves a design through DesignStore and
 * loads it back, and one picks the hull class from the number of parts. The others run a ShipTurn
 * over a design's 18-by-18 grid of Component2 parts: they cut off parts that lost their link to
 * the habitat, apply attack nano from a drone or from damaged parts, and place a central unit.
 * Each test builds its own design, so no state is shared between tests. A seeded MersenneTwister
 * keeps the random hits the same on every run.
 */
package app.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import game.model.Component2;
import game.model.Drone2;
import game.model.Player;
import game.model.ShipDesign;
import util.MersenneTwister;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShipRulesTest {

	/** A design whose parts run in rows from cell 2,2, with the first part a habitat. */
	private static ShipDesign design(int parts) {
		ShipDesign ship = new ShipDesign();
		for (int i = 0; i < parts; i++) {
			// Parts fill rows of 14 cells from column 2, with part i at column 2 + i % 14 and row
			// 2 + i / 14. For example, part 15 lands at [3][3] with type 15 % 10 = 5. Part 0 is
			// forced to type 1, while parts 10 and 20 get type 0 and parts 11 and 21 get type 1
			// again.
			ship.getGrid()[2 + i % 14][2 + i / 14] = new Component2(i == 0 ? 1 : i % 10);
		}
		return ship;
	}

	@Test
	void savedDesignLoadsBackWithItsNameAndGrid(@TempDir Path dir) throws Exception {
		ShipDesign ship = design(30);
		// Cell [5][2] holds part 3, and its changed state must survive the save and load.
		ship.getGrid()[5][2].setState(3);
		ship.setTitle("Hawk");
		ship.setShipType(1);
		// The encoded design string is compared with the loaded one below, so the test encodes it
		// before saving.
		ship.encodeDesign(true);
		File file = dir.resolve("designs/hawk.xml").toFile();
		// The designs folder does not exist in the fresh temporary directory, so this save has to
		// create the folder for the load below to find the file.
		assertTrue(DesignStore.saveDesign(file, ship));

		ShipDesign back = DesignStore.loadDesign(file);
		assertEquals("Hawk", back.getTitle());
		assertEquals(1, back.getShipType());
		assertEquals(ship.getDesign(), back.getDesign());
		// Thirty parts give a total mass of 30, one per part in this design.
		assertEquals(30, back.getTotalMass());
		assertEquals(3, back.getGrid()[5][2].getStateIndex());
		// Cell [9][3] is part 21 (column offset 7, row offset 1), which has type 21 % 10 = 1.
		assertEquals(ship.getGrid()[9][3].getTypeIndex(), back.getGrid()[9][3].getTypeIndex());

		Files.writeString(dir.resolve("other.xml"), "<FLEET><NAME>x</NAME></FLEET>");
		// A well-formed file whose root is FLEET rather than a design loads as null, and so does
		// text that is not XML.
		assertNull(DesignStore.loadDesign(dir.resolve("other.xml").toFile()));
		Files.writeString(dir.resolve("bad.xml"), "not xml");
		assertNull(DesignStore.loadDesign(dir.resolve("bad.xml").toFile()));
	}

	@Test
	void hullFollowsTheDesignSize() {
		// Each pair is a part count and the hull index expected for it. Twelve parts still give
		// index 0 and thirteen give index 1. Both 76 and 90 give index 6, and the class level is
		// always one above the index.
		int[][] sizeToHull = { { 1, 0 }, { 12, 0 }, { 13, 1 }, { 24, 2 }, { 46, 3 }, { 47, 4 }, { 76, 6 }, { 90, 6 } };
		for (int[] pair : sizeToHull) {
			ShipDesign ship = design(pair[0]);
			assertEquals(pair[1], ShipHulls.hullIndexFor(ship), "size " + pair[0]);
			assertEquals(pair[1] + 1, ShipHulls.hullFor(ship).getClassLevel(), "size " + pair[0]);
		}
	}

	@Test
	void buyCheckMarksAPartCutOffFromTheHabitats() {
		ShipDesign ship = design(6);
		// This lone part sits far from the row, so nothing links it to the habitat at [2][2].
		ship.getGrid()[12][12] = new Component2(2);
		// Cell [7][2] is part 5, the last of the six in the row. Setting its state to 0 kills it,
		// which leaves the new part at [8][2] touching only a dead part.
		ship.getGrid()[7][2].setState(0);
		ship.getGrid()[8][2] = new Component2(4);

		ship.selectMode("Combat");
		ship.setComplete(true);
		new ShipTurn(ship, ship, new MersenneTwister()).decayDisconnectedUnits();

		assertTrue(ship.getGrid()[12][12].isCutoff());
		assertTrue(ship.getGrid()[8][2].isCutoff(), "a dead part does not join the parts beyond it");
		// Columns 2 to 6 hold the habitat and the live parts joined to it, so they must stay
		// usable.
		for (int x = 2; x < 7; x++) {
			assertTrue(ship.getGrid()[x][2].isUsable(), "part " + x);
		}
	}

	@Test
	void attackDroneNanoDestroysPartsOfTheTarget() {
		ShipDesign ship = design(40);
		ship.setTitle("Target");
		ship.setComplete(true);
		Player enemy = new Player();
		enemy.setRaceName("Vorlan");
		Drone2 drone = new Drone2();
		drone.setListener(enemy);
		// Drone type 1 with power 12 and 3 warheads, owned by the enemy player set as its
		// listener.
		drone.setDroneType(1);
		drone.setPower(12);
		drone.setWarheads(3);

		ShipTurn turn = new ShipTurn(ship, ship, new MersenneTwister(5));
		// Launching only marks the drone spent. The mass stays at 40 until resolveAttacks applies
		// the damage.
		turn.launchAttackDrone(drone, drone);
		assertTrue(drone.isSpent(), "the drone is spent");
		assertEquals(40, ship.getActiveMass());
		turn.resolveAttacks();

		assertTrue(ship.getActiveMass() < 40);
		assertTrue(ship.getNotes().contains("Attack nano destroys"), ship.getNotes());
	}

	@Test
	void attackNanoOnPartsAtTheHullsEdgesSpreadsWithinTheGrid() {
		// Parts along the top row, one at the far corner; nano on both corners spreads from there.
		ShipDesign ship = new ShipDesign();
		for (int x = 0; x < 18; x++) {
			ship.getGrid()[x][0] = new Component2(x == 5 ? 1 : 4);
		}
		ship.getGrid()[17][17] = new Component2(4);
		// No drone is launched here, so the efficiency set on the two corner parts is all that
		// drives resolveAttacks. Both corners must end at state 0 without going past the grid's
		// edges, while the habitat at [5][0] keeps working.
		ship.getGrid()[0][0].setEfficiency(7);
		ship.getGrid()[17][17].setEfficiency(7);
		ship.setComplete(true);

		new ShipTurn(ship, ship, new MersenneTwister(5)).resolveAttacks();
		assertEquals(0, ship.getGrid()[17][17].getStateIndex());
		assertEquals(0, ship.getGrid()[0][0].getStateIndex());
		assertTrue(ship.getGrid()[5][0].isUsable());
	}

	@Test
	void aCentralUnitTakesTheOuterCornerLeftOrNone() {
		ShipDesign ship = new ShipDesign();
		for (int x = 0; x < 18; x++) {
			for (int y = 0; y < 18; y++) {
				ship.getGrid()[x][y] = new Component2(4);
			}
		}
		// Only [0][0] is left empty, so it is the one free cell for the central unit.
		ship.getGrid()[0][0] = null;
		ShipTurn turn = new ShipTurn(ship, ship, new MersenneTwister());
		turn.placeCentralUnit();
		assertEquals(1, ship.getGrid()[0][0].getTypeIndex());

		// The grid is now full, so a second call places nothing and the type 4 part at [17][0]
		// stays.
		turn.placeCentralUnit();
		assertEquals(4, ship.getGrid()[17][0].getTypeIndex(), "a full grid takes no unit");
	}
}
