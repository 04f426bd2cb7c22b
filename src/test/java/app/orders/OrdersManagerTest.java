/*
 * Runs the real GameWindow through WindowFixture. The test issues a restart under a new race name,
 * stores the orders, clears the game and continues, then expects the restart header to come back.
 * A second restart dialog, left with Cancel, then drops the restart and restores the original race
 * name. The window is opened once and closed in finally, so both phases share its state in that
 * order.
 */
package app.orders;

import static game.ui.WindowFixture.find;
import static game.ui.WindowFixture.menuItem;
import static game.ui.WindowFixture.onEdt;
import static game.ui.WindowFixture.orders;
import static game.ui.WindowFixture.shown;
import static game.ui.WindowFixture.whileModal;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.report.PlayerInfo;
import game.ui.GameWindow;
import game.ui.RestartDialog;
import game.ui.WindowFixture;

import java.time.Duration;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The orders kept between runs of the client: a stored restart comes back on Continue. */
class OrdersManagerTest {

	private static void restartDialog(GameWindow window, String button) throws Exception {
		// The menu click opens a modal dialog, so the button presses go in as a separate action
		// that whileModal runs while the dialog is up.
		whileModal(menuItem(window, "Restart the game")::doClick, () -> {
			RestartDialog restart = shown(RestartDialog.class);
			if (button.equals("OK")) {
				// Only on OK is the race name field renamed to Phoenix. The field is found by its
				// current text, Demo.
				find(restart.getContentPane(), JTextField.class, f -> "Demo".equals(f.getText())).setText("Phoenix");
			}
			find(restart.getContentPane(), JButton.class, b -> button.equals(b.getText())).doClick();
		});
	}

	@Test
	void aStoredRestartComesBackOnContinueAndCancelDropsIt() {
		// A preemptive 60-second limit stops a Swing dialog that never closes from hanging the
		// test run.
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			GameWindow window = WindowFixture.openWithReport();
			try {
				restartDialog(window, "OK");
				onEdt(() -> assertTrue(window.getTitle().startsWith("RipSpace - Viewing last turn - restart order issued.")));
				// Store, clear and continue run as one task on the event thread. The null race in
				// between shows that the clear emptied the window before Continue restores it.
				onEdt(() -> {
					menuItem(window, "Store orders to continue later").doClick();
					menuItem(window, "Clear/restart").doClick();
					assertNull(window.getPlayerRace());
					menuItem(window, "Continue from last close down").doClick();
				});
				onEdt(() -> assertNotNull(window.getPlayerRace(), "the report is back"));
				PlayerInfo header = orders(window).getHeader();
				assertTrue(header.isRestart());
				assertEquals("Phoenix", header.getRaceName());

				// Cancelling this second dialog clears the restart flag and brings back the race
				// name Demo.
				restartDialog(window, "Cancel");
				header = orders(window).getHeader();
				assertFalse(header.isRestart());
				assertEquals("Demo", header.getRaceName());
			} finally {
				WindowFixture.close(window);
			}
		});
	}
}
