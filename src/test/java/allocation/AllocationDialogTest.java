/*
 * Drives AllocationDialog either through a game window opened by WindowFixture or built directly.
 * Each test clicks buttons by label and selects rows while the modal dialog is open. Together they
 * check that a new fleet reaches both the ship's state and the sent orders, that Revert and Cancel
 * leave the caller's groups untouched, and that a reopened controller lists a fleet's ship only in
 * that fleet.
 */
package allocation;

import static game.ui.WindowFixture.find;
import static game.ui.WindowFixture.fromEdt;
import static game.ui.WindowFixture.onEdt;
import static game.ui.WindowFixture.shown;
import static game.ui.WindowFixture.whileModal;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import fleet.table.ItemGroup;
import fleet.table.NamedItem;
import fleet.tree.FleetTreeController;
import game.model.OrderPlan;
import game.model.Player;
import game.model.ShipDesign;
import game.ui.GameWindow;
import game.ui.WindowFixture;
import list.ListPane;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Fleet > Organise Fleets: a ship put in a new fleet goes there when OK is clicked. */
class AllocationDialogTest {

	/**
	 * Matches the button by its exact label, so renaming a button breaks the tests here.
	 */
	private static void click(AllocationDialog dialog, String text) {
		find(dialog.getContentPane(), JButton.class, b -> text.equals(b.getText())).doClick();
	}

	/**
	 * The three lists are told apart by the header of column 0: Fleets, Ships or All Ships.
	 */
	private static ListPane pane(AllocationDialog dialog, String column) {
		return find(dialog.getContentPane(), ListPane.class, p -> column.equals(p.getTable().getColumnName(0)));
	}

	/** Puts the first ship of All Ships in a new fleet called Scouts. */
	private static void newScouts(AllocationDialog dialog) {
		// The filter accepts any text field, so this relies on the fleet name field being the one
		// find returns.
		find(dialog.getContentPane(), JTextField.class, f -> true).setText("Scouts");
		click(dialog, "New Fleet");
		pane(dialog, "All Ships").setSelectedIndex(0);
		click(dialog, "<==");
	}

	@Test
	void okMovesAShipToANewFleet() {
		// A 60-second limit makes a dialog left open fail the test instead of hanging it.
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			GameWindow window = WindowFixture.openWithReport();
			try {
				ShipDesign ship = WindowFixture.ownShip(window);
				// The menu click opens the modal dialog, and the second block acts on it while it
				// is open.
				WindowFixture.whileModal(WindowFixture.menuItem(window, "Organise Fleets")::doClick, () -> {
					AllocationDialog dialog = shown(AllocationDialog.class);
					newScouts(dialog);
					click(dialog, "OK");
				});
				onEdt(() -> assertEquals("Scouts", ship.getState().getFleetOverride()));
				// The fleet name must also reach the orders the window sends, as the first ship
				// order.
				OrderPlan sent = (OrderPlan) WindowFixture.orders(window).getShips().get(0);
				assertEquals("Scouts", sent.getFleetName());
			} finally {
				WindowFixture.close(window);
			}
		});
	}

	@Test
	void revertAndCancelLeaveTheCallersFleetAsItWas() throws Exception {
		// Hawk starts in Scouts and Kite is unassigned.
		NamedItem hawk = new NamedItem("Hawk (1)", null);
		NamedItem kite = new NamedItem("Kite (1)", null);
		ItemGroup scouts = new ItemGroup("Scouts");
		scouts.getItems().add(hawk);
		AllocationDialog dialog = fromEdt(
				() -> new AllocationDialog(null, new ArrayList(Arrays.asList(hawk, kite)), "Fleet", "Ship"));
		// The steps add a ship, remove one and rename the fleet to Raiders, then Revert must undo
		// all of it; the empty callback ignores the result.
		whileModal(() -> dialog.show(new ArrayList(Arrays.asList(scouts)), groups -> { }), () -> {
			pane(dialog, "Fleets").setSelectedIndex(0);
			pane(dialog, "All Ships").setSelectedIndex(0);
			click(dialog, "<==");
			pane(dialog, "Ships").setSelectedIndex(0);
			click(dialog, "==>");
			find(dialog.getContentPane(), JTextField.class, f -> true).setText("Raiders");
			click(dialog, "Rename Fleet");
			click(dialog, "Revert");
			pane(dialog, "Fleets").setSelectedIndex(0);
			assertEquals("Scouts", pane(dialog, "Fleets").getSelectedItem().toString());
			assertEquals(1, pane(dialog, "Ships").getTable().getRowCount());
			click(dialog, "Cancel");
		});
		// After Cancel the caller's group keeps its name and holds only Hawk.
		assertEquals("Scouts", scouts.getName());
		assertEquals(Arrays.asList(hawk), scouts.getItems());
	}

	/** A controller opened again gives a dialog of that open's ships, the ones its fleets hold. */
	@Test
	void aSecondOpenListsAFleetsShipOnlyInTheFleet() {
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			GameWindow window = WindowFixture.openWithReport();
			try {
				Player player = window.getPlayerRace().getOrder();
				FleetTreeController fleets = new FleetTreeController();
				// Both opens use the same controller, so the second open sees the fleet the first
				// one made.
				whileModal(() -> fleets.open(window, player), () -> {
					AllocationDialog dialog = shown(AllocationDialog.class);
					newScouts(dialog);
					click(dialog, "OK");
				});
				whileModal(() -> fleets.open(window, player), () -> {
					AllocationDialog dialog = shown(AllocationDialog.class);
					pane(dialog, "Fleets").setSelectedIndex(0);
					// The ship now sits only in Scouts: one row under Ships and none left under
					// All Ships.
					assertEquals(1, pane(dialog, "Ships").getTable().getRowCount());
					assertEquals(0, pane(dialog, "All Ships").getTable().getRowCount());
				});
			} finally {
				WindowFixture.close(window);
			}
		});
	}

	@Test
	void aNullCellPaintsEmpty() {
		// A null cell value must render as empty label text.
		JLabel label = (JLabel) new GroupCellRenderer().getTableCellRendererComponent(new JTable(1, 1), null, false,
				false, 0, 0);
		assertEquals("", label.getText());
	}
}
