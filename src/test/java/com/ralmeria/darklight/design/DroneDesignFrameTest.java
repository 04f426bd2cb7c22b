package com.ralmeria.darklight.design;

import static game.ui.WindowFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import app.report.SpawnDroneOrder;
import game.model.OrderPlan;
import game.model.ShipDesign;
import game.ui.GameWindow;
import game.ui.WindowFixture;
import galaxy2.HexCell;

import java.time.Duration;

import org.junit.jupiter.api.Test;

/** Fire orders: Launch in the drone frame hands the order it builds to the main window. */
class DroneDesignFrameTest {

	@Test
	void launchPutsTheDroneOrderInTheSelectedShipsOrders() {
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			GameWindow window = WindowFixture.openWithReport();
			try {
				ShipDesign ship = WindowFixture.selectOwnShip(window);
				HexCell target = new HexCell(3, 0);
				onEdt(() -> {
					// The ship carries combat mass for the drone; the order being edited takes one rack.
					ship.setCombatMass(3);
					SpawnDroneOrder edited = new SpawnDroneOrder();
					edited.setRackCount(1);
					DroneDesignFrame frame = new DroneDesignFrame();
					frame.showForCoord(window, target, ship, edited, window, false, true, false, 0, null, false);
					frame.launchIfValid();
					frame.dispose();
				});
				OrderPlan sent = (OrderPlan) WindowFixture.orders(window).getShips().get(0);
				sent.decodeOrders();
				assertEquals(1, sent.getDroneOrders().size());
				assertEquals(target, sent.getDroneOrders().get(0).getTargetHex());
			} finally {
				WindowFixture.close(window);
			}
		});
	}
}
