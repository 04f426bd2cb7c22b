package com.ralmeria.darklight.design;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.report.SpawnDroneOrder;
import drones.MoveRoute;
import galaxy2.Galaxy;
import galaxy2.GalaxySettings;
import galaxy2.HexCell;
import galaxy2.StarSystem;
import game.model.Component2;
import game.model.ShipDesign;

import org.junit.jupiter.api.Test;

/** The first drone order the main window offers a ship for a target hex. */
class ActionPlannerTest {

	@Test
	void racksAreAThirdOfTheMoveAndBurnIndicesRoundedUp() {
		Galaxy galaxy = new Galaxy();
		galaxy.generate(new GalaxySettings(4711, 40, 30, 60), null);
		StarSystem system = null;
		for (int q = 0; system == null; q++) {
			for (int r = 0; r < 30 && system == null; r++) {
				system = galaxy.getSystem(q, r);
			}
		}
		ShipDesign ship = new ShipDesign();
		ship.getGrid()[3][0] = new Component2(7);
		ship.getGrid()[3][1] = new Component2(7);
		ship.setSolarX(30);
		ship.setSolarY(30);
		// Two hexes off: burn 1 and move 2 are the Fibonacci values of indices 1 and 2, 3 in all,
		// and a third of 3 is 1 rack.
		SpawnDroneOrder plan = new ActionPlanner(ship, new HexCell(32, 30), false, null, new MoveRoute(system.createPlanets())).createPlan();
		assertEquals(2, plan.getMoveCount());
		assertEquals(1, plan.getRackCount());
	}
}
