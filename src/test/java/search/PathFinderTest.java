/*
 * Runs PathFinder over a seeded 8 by 8 galaxy with gate ships placed on chosen systems, and checks
 * the hop depth, exactness and reach it records for each system. Gates are ShipDesigns of type 2,
 * and results come back as SearchNodes, keyed here by their cell.
 */
package search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import game.model.ShipDesign;
import galaxy2.Galaxy;
import galaxy2.GalaxySettings;
import galaxy2.HexCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PathFinderTest {

	/**
	 * Seed 3 on 8 by 8 cells places six systems: 0,3 0,6 5,6 (rich) 6,7 7,1 7,7. From 0,3 a ray
	 * south reaches 0,6, which reaches nothing; 5,6 is rich and starts its own pass at two hops,
	 * reaching 6,7, then 7,7 behind it, then 7,1 straight north.
	 */
	private static Map<HexCell, SearchNode> depths(String... gates) {
		Galaxy galaxy = new Galaxy();
		galaxy.generate(new GalaxySettings(3, 8, 8, 6), null);
		ArrayList fleets = new ArrayList();
		for (String gate : gates) {
			ShipDesign construct = new ShipDesign();
			construct.setShipType(2);
			HexCell cell = HexCell.parse(gate);
			// Fails at once if a gate cell has no system, so a changed galaxy layout shows up here
			// and not as wrong depths.
			assertNotNull(galaxy.getSystem(cell.getX(), cell.getY()), gate);
			construct.setX(cell.getX());
			construct.setY(cell.getY());
			fleets.add(construct);
		}
		ArrayList empty = new ArrayList();
		ArrayList systems = new ArrayList();
		new PathFinder(new HexCell(0, 3), fleets).findPaths(galaxy, empty, systems);
		// findPaths fills both lists; the test only requires the first to be non-empty and reads
		// the depths from the second.
		assertTrue(empty.size() > 0);
		Map<HexCell, SearchNode> map = new HashMap<HexCell, SearchNode>();
		for (Object o : systems) {
			map.put(((SearchNode) o).getNode(), (SearchNode) o);
		}
		return map;
	}

	@Test
	void depthCountsTheHopsFromGateToGate() {
		Map<HexCell, SearchNode> nodes = depths("0,6", "5,6", "6,7", "7,7", "7,1");
		// Pairs of cell and depth, following the doc comment: the start and its one-hop neighbour
		// at 1, the rich system's pass at 2, then one more hop each for 7,7 and 7,1.
		String[] expected = { "0,3", "1", "0,6", "1", "5,6", "2", "6,7", "2", "7,7", "3", "7,1", "4" };
		for (int i = 0; i < expected.length; i += 2) {
			assertEquals(Integer.parseInt(expected[i + 1]), nodes.get(HexCell.parse(expected[i])).getDepth(), expected[i]);
		}
		assertEquals(6, nodes.size());

		nodes = depths("0,6", "5,6", "7,7");
		// With no gate at 6,7 it keeps depth 2 but is not exact, so 7,7 behind it holds the depth
		// 1000 that marks an unreached gate, yet it still counts as reached.
		assertEquals(2, nodes.get(new HexCell(6, 7)).getDepth());
		assertFalse(nodes.get(new HexCell(6, 7)).isExact(), "no gate at 6,7, so no hop on from it");
		assertEquals(1000, nodes.get(new HexCell(7, 7)).getDepth(), "a gate no pass reaches");
		assertTrue(nodes.get(new HexCell(7, 7)).isReached());
	}

	@Test
	void aGateOnACellWithoutASystemIsPassedOver() {
		Galaxy galaxy = new Galaxy();
		galaxy.generate(new GalaxySettings(3, 8, 8, 6), null);
		ShipDesign construct = new ShipDesign();
		construct.setShipType(2);
		construct.setX(1);
		construct.setY(1);
		ArrayList fleets = new ArrayList();
		fleets.add(construct);
		ArrayList systems = new ArrayList();
		new PathFinder(new HexCell(0, 3), fleets).findPaths(galaxy, new ArrayList(), systems);
		assertEquals(2, systems.size(), "0,3 and 0,6 one hop away");
	}
}
