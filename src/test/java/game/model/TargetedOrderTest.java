/*
 * Checks that TargetedOrder parses stored move-order XML into its notes. syncNotes must then write
 * the same XML back when nothing changed.
 */
package game.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.report.MoveOrder;
import galaxy2.HexCell;

import org.junit.jupiter.api.Test;

class TargetedOrderTest {

	@Test
	void aStoredMoveOrderIsReadIntoTheNotesAndWrittenBackUnchanged() {
		MoveOrder move = new MoveOrder();
		move.setRoute(new HexCell(2, 3).pathTo(5, 3));
		TargetedOrder order = new TargetedOrder();
		// As DroneOrderCodec.read fills the record.
		order.setMoveOrder(move.toXml());
		assertEquals(move.getRoute(), order.getNotes().getRoute());
		// Nothing was edited between reading and syncing, so the written XML must equal move's
		// own.
		order.syncNotes();
		assertEquals(move.toXml(), order.getMoveOrder());
	}
}
