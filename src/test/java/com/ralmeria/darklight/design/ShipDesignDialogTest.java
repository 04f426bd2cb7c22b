package com.ralmeria.darklight.design;

import static game.ui.WindowFixture.find;
import static game.ui.WindowFixture.shown;
import static game.ui.WindowFixture.whileModal;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import game.model.ShipDesign;
import game.ui.GameWindow;
import game.ui.WindowFixture;

import java.awt.event.MouseEvent;
import java.time.Duration;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/** Buy Ship in the designer: each check refuses its case, and Fleet > Purchase Ship buys a sound design. */
class ShipDesignDialogTest {

	/** A habitat (H) with an engine (E) beside it; A is armour, '.' or a space an empty cell. */
	private static final String SHIP = "HE";

	/**
	 * Names the design, paints it with the brush (rows split by '/', from cell 1,6, inside the
	 * hull's shape) and clicks Buy Ship in an open designer. Returns the status line's text.
	 */
	private static String buy(ShipDesignDialog dialog, String name, String drawing) {
		find(dialog.getContentPane(), JTextField.class, f -> true).setText(name);
		ShipDesignPanel grid = find(dialog.getContentPane(), ShipDesignPanel.class, p -> true);
		int step = ShipDesignPanel.CELL_SIZE + ShipDesignPanel.CELL_GAP;
		String[] rows = drawing.split("/");
		for (int y = 0; y < rows.length; y++) {
			for (int x = 0; x < rows[y].length(); x++) {
				int type = "AHE".indexOf(rows[y].charAt(x));
				if (type >= 0) {
					grid.setBrush(type);
					grid.onMouseClick(new MouseEvent(grid, MouseEvent.MOUSE_CLICKED, 0, 0, (x + 1) * step + 1,
							(y + 6) * step + 1, 1, false, MouseEvent.BUTTON1));
				}
			}
		}
		JLabel status = find(dialog.getContentPane(), JLabel.class, l -> l.getText().startsWith("Click on dots"));
		find(dialog.getContentPane(), JButton.class, b -> "Buy Ship".equals(b.getText())).doClick();
		return status.getText();
	}

	/** Funds, name, drawing and the status Buy Ship leaves; an empty status means bought. */
	static Stream<Arguments> designs() {
		String armour = "A".repeat(16);
		String tooBig = String.join("/", armour, armour, armour, armour, "A".repeat(13));
		return Stream.of(
				Arguments.of(100, " ", SHIP, "Please name your vessel."),
				Arguments.of(100, "Taken", SHIP, "This ship name is not unique."),
				Arguments.of(1, "Vega", SHIP, "Your colonies cannot support this vessel and your current fleet."),
				Arguments.of(100, "Vega", tooBig, "Max size of 76 exceeded (77)."),
				Arguments.of(100, "Vega", "E", "Your ship needs habitat."),
				Arguments.of(100, "Vega", "H", "Your ship needs engines."),
				Arguments.of(100, "Vega", "HE..E", "Parts of your ship are cut off."),
				// Parts on the hull's last column and last row are joined to their habitats.
				Arguments.of(100, "Vega", "//               HE////////        H/        E", ""));
	}

	@ParameterizedTest
	@MethodSource("designs")
	void buyChecksTheDesign(int funds, String name, String drawing, String message) {
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
			ShipDesign[] bought = new ShipDesign[1];
			ShipDesignDialog dialog = WindowFixture.fromEdt(() -> new ShipDesignDialog(null, new DesignCallback() {
				public void replaceDesign(ShipDesign prevDesign, ShipDesign newDesign, int state) {
					bought[0] = newDesign;
				}

				public boolean isNameUnique(String n) {
					return !"Taken".equals(n);
				}
			}));
			String[] status = new String[1];
			whileModal(() -> dialog.showFor(funds, 0, null), () -> status[0] = buy(dialog, name, drawing));
			assertEquals(message, status[0]);
			assertEquals(message.isEmpty(), bought[0] != null);
			WindowFixture.onEdt(dialog::dispose);
		});
	}

	@Test
	void purchaseShipPutsASoundDesignInTheOrders() {
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			GameWindow window = WindowFixture.openWithReport();
			try {
				JMenuItem purchase = WindowFixture.menuItem(window, "Purchase Ship");
				String[] status = new String[1];
				whileModal(purchase::doClick, () -> status[0] = buy(shown(ShipDesignDialog.class), "Vega", SHIP));
				assertEquals("", status[0]);
				ShipDesign ordered = (ShipDesign) WindowFixture.orders(window).getHeader().getShipOrders().getShips().iterator().next();
				assertEquals("Vega", ordered.getTitle());
				assertEquals(2, ordered.getTotalMass());
				assertEquals("Edit Ship being purchased", purchase.getText());
			} finally {
				WindowFixture.close(window);
			}
		});
	}
}
