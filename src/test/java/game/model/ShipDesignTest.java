/*
 * Round-trips ship data through its encodings. encodeDesign and decodeDesign carry the component
 * grid between two ShipDesign objects joined by copyFrom. encodeOrders, ShipOrdersCodec write and
 * read, and decodeOrders carry an OrderPlan with a move and two drone orders through bytes. A
 * third test counts idle racks and available power once a drone order holds one rack. gridText
 * renders a grid as one string, so whole grids compare with one assertion.
 */
package game.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.codec.ShipOrdersCodec;
import app.report.MoveOrder;
import app.report.SpawnDroneOrder;
import galaxy2.HexCell;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

class ShipDesignTest {

	/** Each part as type, state, attack nano and antibody nano, cell by cell. */
	static String gridText(ShipDesign ship) {
		StringBuilder sb = new StringBuilder();
		Component2[][] grid = ship.getGrid();
		for (int x = 0; x < grid.length; x++) {
			for (int y = 0; y < grid[x].length; y++) {
				Component2 c = grid[x][y];
				sb.append(c == null ? "-" : c.getTypeIndex() + ":" + c.getStateIndex() + ":" + c.getEfficiency() + ":"
						+ c.getUpgradeLevel()).append(' ');
			}
		}
		return sb.toString();
	}

	@Test
	void gridSurvivesEncodeAndDecodeWithNanoOnlyForTheOwner() {
		ShipDesign ship = new ShipDesign();
		// Types 0 to 9 each get distinct state, efficiency and upgrade values, so a field swapped
		// or lost in the encoding changes the text.
		for (int type = 0; type <= 9; type++) {
			Component2 c = new Component2(type);
			c.setState(type % 8);
			c.setEfficiency(type + 3);
			c.setUpgradeLevel(9 - type);
			// Cells run along a diagonal: type 0 at (4,17) down to type 9 at (13,8).
			ship.getGrid()[type + 4][17 - type] = c;
		}
		ship.encodeDesign(true);
		ShipDesign copy = new ShipDesign();
		copy.copyFrom(ship);
		copy.decodeDesign();
		assertEquals(gridText(ship), gridText(copy));

		// Encoding for a non-owner keeps types but drops the nano values. (9,12) holds type 5,
		// whose efficiency 8 and upgrade 4 must read back as 0.
		ship.encodeDesign(false);
		copy.copyFrom(ship);
		copy.decodeDesign();
		assertEquals(0, copy.getGrid()[9][12].getEfficiency() + copy.getGrid()[9][12].getUpgradeLevel());
		assertEquals(5, copy.getGrid()[9][12].getTypeIndex());
	}

	@Test
	void freeRacksAreTheRacksSwitchedOnWhileAnOrderMayTakeAnyWorkingRack() {
		ShipDesign ship = new ShipDesign();
		for (int i = 0; i < 4; i++) {
			ship.getGrid()[3][i] = new Component2(7);
			// Racks 0 and 1 get state 2, racks 2 and 3 state 1. The single-rack order below then
			// leaves 1 idle rack by either count and power 3.
			ship.getGrid()[3][i].setState(i < 2 ? 2 : 1);
		}
		ship.getState().addDroneOrder(drone(1, 5, new HexCell(4, 6)));
		assertEquals(1, ship.countIdleUnits(true), "the AI adds the racks it switches on itself");
		assertEquals(1, ship.countIdleUnits(false));
		assertEquals(3, ship.getAvailablePower());
	}

	private static SpawnDroneOrder drone(int type, int power, HexCell target) {
		SpawnDroneOrder order = new SpawnDroneOrder();
		order.setType(type);
		order.setPower(power);
		order.setRackCount(1);
		order.setMass(2);
		// The target ship id is derived from the type, 41 and 45 here, so the two orders differ in
		// that field too.
		order.setTargetShipAndHex(40 + type, target);
		return order;
	}

	@Test
	void orderPlanWithMoveAndTwoDronesSurvivesItsRecord() throws Exception {
		ShipDesign ship = new ShipDesign();
		ship.setShipId(7);
		OrderPlan plan = ship.getState();
		MoveOrder move = plan.getMoveOrder();
		move.setRoute(new HexCell(2, 2).pathTo(5, 3));
		move.setGalacticMoves(new HexCell(10, 10).pathTo(12, 10));
		move.setDestination(new HexCell(12, 10));
		move.setMoveCost(3);
		plan.addDroneOrder(drone(1, 5, new HexCell(4, 6)));
		plan.addDroneOrder(drone(5, 2, new HexCell(8, 1)));
		plan.setCustomName("Swift");

		// encodeOrders runs before the codec writes, and decodeOrders after it reads. The
		// assertions compare only decoded fields.
		plan.encodeOrders(true);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ShipOrdersCodec.write(new DataOutputStream(bytes), plan);
		OrderPlan back = new OrderPlan();
		ShipOrdersCodec.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), back);
		back.decodeOrders();

		assertEquals(7, back.getShipId());
		assertEquals("Swift", back.getCustomName());
		assertEquals(move.getRoute(), back.getMoveOrder().getRoute());
		assertEquals(move.getMoves(), back.getMoveOrder().getMoves());
		assertEquals(new HexCell(12, 10), back.getMoveOrder().getDestination());
		assertEquals(2, back.getDroneOrders().size());
		for (int i = 0; i < 2; i++) {
			// Drone orders must come back in the order they were added, compared by their text.
			assertEquals(plan.getDroneOrders().get(i).toString(), back.getDroneOrders().get(i).toString());
		}
		assertEquals(new HexCell(8, 1), back.getDroneOrders().get(1).getTargetHex());
	}
}
