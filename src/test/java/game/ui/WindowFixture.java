package game.ui;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import app.report.RipspaceSummaryEncoder;
import app.report.TurnReport2;
import app.turn.TurnFormatter;
import comms.CommsMonitorDialog;
import game.model.ShipDesign;
import galaxy2.HexCell;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Builds the main window as the program does, on the event thread, and drives it there. Shared by
 * the window, design and allocation tests.
 */
public final class WindowFixture {

	public interface Step {
		void run() throws Exception;
	}

	private WindowFixture() {
	}

	public static <T> T fromEdt(Callable<T> call) throws Exception {
		Object[] result = new Object[1];
		Throwable[] thrown = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		rethrow(thrown[0]);
		return (T) result[0];
	}

	public static void onEdt(Step step) throws Exception {
		fromEdt(() -> {
			step.run();
			return null;
		});
	}

	/**
	 * Runs opener, which shows a modal dialog, and runs inside while the dialog is up; any modal
	 * dialog still open afterwards is closed so a failing step cannot hang the test.
	 */
	public static void whileModal(Step opener, Step inside) throws Exception {
		Throwable[] thrown = new Throwable[1];
		onEdt(() -> {
			SwingUtilities.invokeLater(() -> {
				try {
					inside.run();
				} catch (Throwable t) {
					thrown[0] = t;
				} finally {
					for (Window w : Window.getWindows()) {
						if (w instanceof Dialog && ((Dialog) w).isModal() && w.isVisible()) {
							w.setVisible(false);
						}
					}
				}
			});
			opener.run();
		});
		rethrow(thrown[0]);
	}

	/** The first component under root of the type that passes the test, or null. */
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The visible window of the type, as a dialog or frame the window opened. */
	public static <T extends Window> T shown(Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isVisible()) {
				return type.cast(w);
			}
		}
		return null;
	}

	/** The window's menu item with the text. */
	public static JMenuItem menuItem(GameWindow window, String text) {
		JMenuBar bar = window.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenuItem item = find(bar.getMenu(i).getPopupMenu(), JMenuItem.class, m -> text.equals(m.getText()));
			if (item != null) {
				return item;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/** The report that the project's own turn engine gives a player who joins. */
	public static String joinReport() throws Exception {
		return new TurnFormatter(null, null).format(new RipspaceSummaryEncoder().encode(null, new ArrayList(), null));
	}

	/**
	 * Waits for the fetches the window started to end: each loaded report fetches the astrogation
	 * file on a thread of its own, and its failure, with no server here, sets the status later.
	 */
	public static void awaitFetches() throws Exception {
		onEdt(() -> {
		});
		while (Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.anyMatch(frame -> frame.getClassName().equals(CommsMonitorDialog.class.getName()))) {
			Thread.sleep(50);
		}
	}

	public static GameWindow open() throws Exception {
		return fromEdt(() -> new GameWindow(true, null));
	}

	/** The window with a join report loaded through the orders manager. */
	public static GameWindow openWithReport() throws Exception {
		GameWindow window = open();
		String report = joinReport();
		onEdt(() -> GameWindow.getOrdersManagerOf(window).loadReport(report));
		// The loader hands the report to the window later, on the event thread.
		onEdt(() -> assertNotNull(GameWindow.getLiveGalaxyOf(window), GameWindow.getStatusLabelOf(window).getText()));
		return window;
	}

	public static ShipDesign ownShip(GameWindow window) {
		return (ShipDesign) window.getPlayerRace().getOrder().getAllUnits().get(0);
	}

	/** Selects the player's ship with a left click on its cell of the galactic map. */
	public static ShipDesign selectOwnShip(GameWindow window) throws Exception {
		return fromEdt(() -> {
			ShipDesign ship = ownShip(window);
			MapPanel map = GameWindow.getMapPanelOf(window);
			Point origin = map.getViewOrigin();
			Point at = new Point();
			HexCell cell = ship.getGalacticCell();
			map.cellToPixel(cell.getX() - origin.x, cell.getY() - origin.y, at);
			window.mousePressed(new MouseEvent(map, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
					at.x + 12, at.y + 12, 1, false, MouseEvent.BUTTON1));
			assertNotNull(GameWindow.getSelectedEntryOf(window), "no ship selected");
			return ship;
		});
	}

	/** The orders the window would send, read back as the server reads them. */
	public static TurnReport2 orders(GameWindow window) throws Exception {
		TurnReport2 orders = new TurnReport2();
		orders.parse2(fromEdt(() -> GameWindow.getOrdersManagerOf(window).buildOrdersText()));
		return orders;
	}

	public static void close(GameWindow window) throws Exception {
		if (window != null) {
			onEdt(window::dispose);
		}
	}

	private static void rethrow(Throwable t) throws Exception {
		if (t instanceof Exception) {
			throw (Exception) t;
		}
		if (t instanceof Error) {
			throw (Error) t;
		}
	}
}
