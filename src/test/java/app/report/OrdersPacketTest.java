/*
 * Covers how orders are packed and trimmed. A MoveOrder must survive its own XML.
 * OrderValidator.reduceOrders must drop drone orders that no working rack can carry and shorten
 * galactic moves to the engine's rate. A summary from RipspaceSummaryEncoder, parsed by
 * TurnReport2, must give back the header, extra request, mails and one OrderPlan per ship, in the
 * order the ships were added. A join packet must carry only its header.
 */
package app.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralmeria.dl.client.email.EmailMessage;
import game.model.Component2;
import game.model.OrderPlan;
import game.model.Player;
import game.model.ShipDesign;
import galaxy2.HexCell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class OrdersPacketTest {

	/**
	 * A minimal drone order with type 1, dark-light level 1 and mass 1. Only the number of racks
	 * and the target hex vary.
	 */
	private static SpawnDroneOrder drone(int racks, HexCell target) {
		SpawnDroneOrder order = new SpawnDroneOrder();
		order.setType(1);
		order.setRackCount(racks);
		order.setDl(1);
		order.setMass(1);
		order.setTargetHex(target);
		return order;
	}

	/** A combat ship: a habitat, an engine, a hold and two drone racks. */
	private static ShipDesign ship(int id) {
		ShipDesign ship = new ShipDesign();
		ship.setShipId(id);
		// The five parts sit at [5..9][5]: the habitat at 5, the engine at 6, the hold at 7 and
		// racks at 8 and 9.
		int[] types = { 1, 2, 4, 7, 7 };
		for (int i = 0; i < types.length; i++) {
			ship.getGrid()[5 + i][5] = new Component2(types[i]);
		}
		ship.setCurrDarkLightLevel(10);
		ship.setCombatMass(10);
		return ship;
	}

	@Test
	void moveOrderSurvivesItsXml() {
		MoveOrder move = new MoveOrder();
		move.setRoute(new HexCell(3, 4).pathTo(6, 2));
		move.setGalacticMoves(new HexCell(20, 11).pathTo(22, 12));
		move.setDestination(new HexCell(22, 12));
		move.setTargetType(TargetType.TY_JUMP_OUT_OF_SYSTEM);
		move.setMoveCost(4);
		move.setMoveRemainder(1);

		MoveOrder back = new MoveOrder();
		// The order is read into a fresh MoveOrder, so every value checked below can only come
		// from the XML.
		back.fromXml(move.toXml());
		assertEquals(move.getRoute(), back.getRoute());
		assertEquals(move.getMoves(), back.getMoves());
		assertEquals(new HexCell(22, 12), back.getDestination());
		assertEquals(TargetType.TY_JUMP_OUT_OF_SYSTEM, back.getTargetType());
		assertEquals(4, back.getMoveCost());
		assertEquals(1, back.getMoveRemainder());
	}

	@Test
	void reduceOrdersDropsTheDroneOrderWithoutARack() {
		ShipDesign ship = ship(1);
		SpawnDroneOrder first = drone(1, new HexCell(1, 1));
		ship.getState().addDroneOrder(first);
		ship.getState().addDroneOrder(drone(1, new HexCell(2, 2)));
		// Two orders needing one rack each fit the two racks, so neither is dropped.
		new OrderValidator(ship).reduceOrders();
		assertEquals(2, ship.getState().getDroneOrders().size());

		// Killing the rack at [9][5] leaves one rack, so the later order is dropped and the first
		// one stays.
		ship.getGrid()[9][5].setState(0);
		new OrderValidator(ship).reduceOrders();
		assertEquals(Arrays.asList(first), ship.getState().getDroneOrders());
	}

	@Test
	void reduceOrdersCutsGalacticMovesToTheEnginesReach() {
		ShipDesign ship = ship(1);
		MoveOrder move = ship.getState().getMoveOrder();
		// A ten-column path is longer than the engine can reach, so the moves are cut to the
		// engine rate.
		move.setGalacticMoves(new HexCell(0, 5).pathTo(9, 5));
		new OrderValidator(ship).reduceOrders();
		assertEquals(ship.getStatistics().getEngineRate(), move.getMoves().size());

		// Cell [6][5] is the only engine, and once it is dead the moves go down to zero.
		ship.getGrid()[6][5].setState(0);
		new OrderValidator(ship).reduceOrders();
		assertEquals(0, move.getMoves().size(), "no working engine, no move");
	}

	@Test
	void summaryOrdersAreReadBackWithTheSamePlans() throws Exception {
		Player race = new Player();
		race.setRaceId(3);
		ShipDesign a = ship(11);
		a.getState().getMoveOrder().setGalacticMoves(new HexCell(4, 4).pathTo(6, 5));
		a.getState().addDroneOrder(drone(1, new HexCell(7, 7)));
		ShipDesign b = ship(12);
		b.getState().setFleetName("Home Guard");
		race.addItem(a, false);
		race.addItem(b, false);
		OrderLink link = new OrderLink();
		link.setOrder(race);
		link.setSource(new PlayerInfo(3, null, null, "Ann", "", "Terrans", "ann@x", "pw", false, false));
		EmailMessage mail = new EmailMessage();
		mail.setSubject("Peace?");
		mail.setBody("Let us talk.");
		EmpireRequest extra = new EmpireRequest();
		extra.setEmpireName("Concord");

		TurnReport2 in = new TurnReport2();
		// The encoded block sits between an "Orders follow:" line and a "--" line, so parse2 must
		// find it inside the surrounding text.
		in.parse2("Orders follow:\n" + new RipspaceSummaryEncoder().encode(link, Arrays.asList(mail), extra) + "\n--");
		assertEquals(3, in.getHeader().getPlayerId());
		assertEquals("Terrans", in.getHeader().getRaceName());
		assertEquals("Concord", in.getExtra().getEmpireName());
		assertEquals("Peace?", ((EmailMessage) in.getEmails().get(0)).getSubject());
		// getShips returns a raw list of OrderPlan entries, one for each ship added to the race.
		List plans = in.getShips();
		assertEquals(2, plans.size());
		OrderPlan pa = (OrderPlan) plans.get(0);
		assertEquals(11, pa.getShipId());
		assertEquals(a.getState().getMoveOrder().getMoves(), pa.getMoveOrder().getMoves());
		assertEquals(new HexCell(7, 7), pa.getDroneOrders().get(0).getTargetHex());
		assertEquals("Home Guard", ((OrderPlan) plans.get(1)).getFleetName());
	}

	@Test
	void aJoinPacketCarriesOnlyItsHeader() throws Exception {
		OrderLink fromJoinDialog = new OrderLink();
		fromJoinDialog.setSource(new PlayerInfo(0, null, null, "Bo", "", "Kzin", "bo@x", "pw", true, false));
		// A null link and a link from the join dialog with no Player order must both give a join
		// header. A null link leaves the race name empty.
		for (OrderLink link : new OrderLink[] { null, fromJoinDialog }) {
			TurnReport2 in = new TurnReport2();
			in.parse2(new RipspaceSummaryEncoder().encode(link, new ArrayList(), null));
			assertTrue(in.getHeader().isJoin());
			assertEquals(link == null ? "" : "Kzin", in.getHeader().getRaceName());
			// A join packet reports null ships rather than an empty list.
			assertNull(in.getShips());
			// Nothing may be left unread in the input once the header is parsed.
			assertEquals(0, in.input.available());
		}
	}
}
