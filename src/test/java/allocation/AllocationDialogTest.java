package allocation;

import static game.ui.WindowFixture.find;
import static game.ui.WindowFixture.onEdt;
import static game.ui.WindowFixture.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import game.model.OrderPlan;
import game.model.ShipDesign;
import game.ui.GameWindow;
import game.ui.WindowFixture;
import list.ListPane;

import java.time.Duration;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Fleet > Organise Fleets: a ship put in a new fleet goes there when OK is clicked. */
class AllocationDialogTest {

	private static void click(AllocationDialog dialog, String text) {
		find(dialog.getContentPane(), JButton.class, b -> text.equals(b.getText())).doClick();
	}

	@Test
	void okMovesAShipToANewFleet() {
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			GameWindow window = WindowFixture.openWithReport();
			try {
				ShipDesign ship = WindowFixture.ownShip(window);
				WindowFixture.whileModal(WindowFixture.menuItem(window, "Organise Fleets")::doClick, () -> {
					AllocationDialog dialog = shown(AllocationDialog.class);
					find(dialog.getContentPane(), JTextField.class, f -> true).setText("Scouts");
					click(dialog, "New Fleet");
					find(dialog.getContentPane(), ListPane.class, p -> "All Ships".equals(p.getTable().getColumnName(0)))
							.setSelectedIndex(0);
					click(dialog, "<==");
					click(dialog, "OK");
				});
				onEdt(() -> assertEquals("Scouts", ship.getState().getFleetOverride()));
				OrderPlan sent = (OrderPlan) WindowFixture.orders(window).getShips().get(0);
				assertEquals("Scouts", sent.getFleetName());
			} finally {
				WindowFixture.close(window);
			}
		});
	}
}
