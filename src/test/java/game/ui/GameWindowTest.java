/*
 * Drives GameWindow on the Swing event thread through WindowFixture. Each test opens a window,
 * either empty or loaded with the join report the project's turn engine produces. It fires the
 * window's own listeners and menu items, then reads the result from the orders text the window
 * would send, its status label or its live galaxy. Modal dialogs are filled in through whileModal.
 * Longer scenarios play goes by formatting the window's orders with TurnFormatter and loading the
 * report that returns. Each test runs inside within, and closeWindow disposes the window
 * afterwards.
 */
package game.ui;

import static game.ui.WindowFixture.find;
import static game.ui.WindowFixture.fromEdt;
import static game.ui.WindowFixture.onEdt;
import static game.ui.WindowFixture.orders;
import static game.ui.WindowFixture.shown;
import static game.ui.WindowFixture.whileModal;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import allocation.AllocationDialog;
import app.orders.OrdersManager;
import app.prefs.UserPrefs;
import app.report.OrderLink;
import app.report.PlayerInfo;
import app.report.RipspaceSummaryEncoder;
import app.report.SpawnDroneOrder;
import app.report.TurnReport2;
import app.turn.TurnFormatter;
import com.ralmeria.dl.client.email.EmailMessage;
import com.ralmeria.dl.client.email.MessageStore;
import game.model.Component2;
import game.model.OrderPlan;
import game.model.ShipDesign;
import game.view.TurnReport;
import game.view.TurnReportLoader;
import galaxy2.HexCell;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Robot;
import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The main window's File and Player jobs and map orders, driven through its own listeners. */
class GameWindowTest {

	/**
	 * Set by each test so closeWindow can dispose it. It stays null if a test fails before
	 * opening, which close skips.
	 */
	private GameWindow window;

	@AfterEach
	void closeWindow() throws Exception {
		WindowFixture.close(window);
	}

	private static void within(Executable test) {
		// The body runs on its own thread and is abandoned after 60 seconds, so a dialog left
		// waiting cannot stall the run.
		assertTimeoutPreemptively(Duration.ofSeconds(60), test);
	}

	/** Selects the player's ship, orders it two cells on and returns the route's end. */
	private HexCell moveOwnShip() throws Exception {
		ShipDesign ship = WindowFixture.selectOwnShip(window);
		// The target is two cells further along x on the galactic map. It must be issued on the
		// event thread, after the click that selects the ship.
		HexCell to = new HexCell(ship.getGalacticCell().getX() + 2, ship.getGalacticCell().getY());
		onEdt(() -> window.issueOrdersAt(to));
		return to;
	}

	private static Object last(ArrayList route) {
		// Throws on an empty route, so a missing move fails the calling test.
		return route.get(route.size() - 1);
	}

	@Test
	void aPastedReportLoads() {
		within(() -> {
			window = WindowFixture.open();
			String report = WindowFixture.joinReport();
			onEdt(() -> {
				// The paste dialog does not block the listener, so shown finds it in the same
				// step. The report goes into its first text area and OK loads it.
				new PasteReportListener(window).actionPerformed(null);
				PasteDialog paste = shown(PasteDialog.class);
				find(paste.getContentPane(), JTextArea.class, t -> true).setText(report);
				find(paste.getContentPane(), JButton.class, b -> "OK".equals(b.getText())).doClick();
			});
			// The loader hands the report to the window later on the event thread, so the checks
			// wait for a second step.
			onEdt(() -> {
				assertEquals("Demo", window.getPlayerRace().getOrder().getName());
				assertTrue(GameWindow.getModeStateOf(window).isSetup());
			});
		});
	}

	@Test
	void aGarbledReportIsRefused() {
		within(() -> {
			window = WindowFixture.open();
			onEdt(() -> {
				// The markers enclose no readable report, so loading must fail with the status
				// message and leave no live galaxy.
				GameWindow.getOrdersManagerOf(window).loadReport("---RIPSPACE---garbage---RIPSPACE---");
				assertTrue(GameWindow.getStatusLabelOf(window).getText().startsWith("Could not read the contents of the turn report."));
				assertNull(GameWindow.getLiveGalaxyOf(window));
			});
		});
	}

	private void join(String raceName) throws Exception {
		// JoinDialog is modal, so its fields are filled and JoinOkListener run from the step
		// queued before the dialog opens.
		whileModal(() -> new JoinListener(window).actionPerformed(null), () -> {
			JoinDialog join = shown(JoinDialog.class);
			JoinDialog.getNameField(join).setText("Ann");
			JoinDialog.getRaceNameField(join).setText(raceName);
			JoinDialog.getEmailField(join).setText("ann@example.org");
			JoinDialog.getPasswordField(join).setText("secret");
			new JoinOkListener(join).actionPerformed(null);
		});
	}

	@Test
	void joinOkPutsTheJoinInTheOrdersAndCopyOutShowsThem() {
		within(() -> {
			window = WindowFixture.open();
			join("Zorgons");
			PlayerInfo header = orders(window).getHeader();
			assertTrue(header.isJoin());
			assertEquals("Zorgons", header.getRaceName());
			assertEquals("ann@example.org", header.getEmail());
			onEdt(() -> {
				// The copied text must equal what buildOrdersText produces at this moment.
				WindowFixture.menuItem(window, "Copy out this goes orders").doClick();
				String copied = find(shown(PasteDialog.class).getContentPane(), JTextArea.class, t -> true).getText();
				assertEquals(GameWindow.getOrdersManagerOf(window).buildOrdersText(), copied);
			});
		});
	}

	@Test
	void joinRefusesABlankRaceName() {
		within(() -> {
			window = WindowFixture.open();
			// A race name of only spaces must cancel the join, leaving the status message and no
			// player link.
			join("  ");
			onEdt(() -> {
				assertEquals("Cancelled new player", GameWindow.getStatusLabelOf(window).getText());
				assertNull(GameWindow.getPlayerLinkOf(window));
			});
		});
	}

	/** Player > Update your details with the email and race name, then OK. */
	private void updateDetails(String email, String raceName) throws Exception {
		whileModal(() -> new UpdateDetailsListener(window).actionPerformed(null), () -> {
			PlayerDetailsDialog details = shown(PlayerDetailsDialog.class);
			PlayerDetailsDialog.emailFieldOf(details).setText(email);
			PlayerDetailsDialog.raceNameFieldOf(details).setText(raceName);
			new ApplyListener(details).actionPerformed(null);
		});
	}

	/** Player > Restart the game with the race name and motto, then OK. */
	private void restart(String name, String motto) throws Exception {
		whileModal(() -> new RestartGameListener(window).actionPerformed(null), () -> {
			RestartDialog restart = shown(RestartDialog.class);
			RestartDialog.getNameField(restart).setText(name);
			RestartDialog.getMottoField(restart).setText(motto);
			new RestartOkListener(restart).actionPerformed(null);
		});
	}

	@Test
	void detailsOkReachesTheOrdersAndABlankFieldKeepsItsValue() {
		within(() -> {
			window = WindowFixture.openWithReport();
			// A race name of one space counts as blank, so the header keeps Demo, and no join flag
			// is set.
			updateDetails("new@example.org", " ");
			PlayerInfo header = orders(window).getHeader();
			assertEquals("new@example.org", header.getEmail());
			assertEquals("Demo", header.getRaceName());
			assertFalse(header.isJoin());
		});
	}

	@Test
	void restartOkPutsTheRestartInTheOrders() {
		within(() -> {
			window = WindowFixture.openWithReport();
			restart("Phoenix", "Rise again");
			PlayerInfo header = orders(window).getHeader();
			assertTrue(header.isRestart());
			assertEquals("Phoenix", header.getRaceName());
			assertEquals("Rise again", header.getBanner());
		});
	}

	@Test
	void aRestartAfterUpdatedDetailsIsShownAndItsCancelKeepsTheDetailsAndShipOrders() {
		within(() -> {
			window = WindowFixture.openWithReport();
			updateDetails("ada@example.org", "Demo");
			restart("Zephyrans", "Onward to the stars");
			onEdt(() -> {
				assertEquals("Restarting as Zephyrans", GameWindow.getStatusLabelOf(window).getText());
				assertEquals("RipSpace - Viewing last turn - restart order issued.", window.getTitle());
			});
			// Reopening the restart dialog must show the name and motto given before.
			// ClearFormListener then withdraws the restart but keeps the updated email and the
			// ship orders.
			whileModal(() -> new RestartGameListener(window).actionPerformed(null), () -> {
				RestartDialog restart = shown(RestartDialog.class);
				assertEquals("Zephyrans", RestartDialog.getNameField(restart).getText());
				assertEquals("Onward to the stars", RestartDialog.getMottoField(restart).getText());
				new ClearFormListener(restart).actionPerformed(null);
			});
			TurnReport2 sent = orders(window);
			assertFalse(sent.getHeader().isRestart());
			assertEquals("ada@example.org", sent.getHeader().getEmail());
			assertFalse(sent.getShips().isEmpty());
		});
	}

	private static EmailMessage mail(int to, String subject) {
		EmailMessage mail = new EmailMessage();
		mail.setTo(to, "Vorlan");
		mail.setSubject(subject);
		return mail;
	}

	@Test
	void mailSentInANewDemoGameIsFiledBesideAnEarlierGamesMail() {
		within(() -> {
			window = WindowFixture.open();
			MessageStore mailer = GameWindow.getOrdersManagerOf(window).getMailer();
			try {
				onEdt(() -> {
					// The earlier game's mail, with the ids its turns gave.
					for (int id = 1; id <= 4; id++) {
						EmailMessage earlier = mail(1, "earlier " + id);
						earlier.setId("" + id);
						// Four earlier messages with ids 1 to 4 are archived first. After two
						// Process presses the Archive must hold 5, so the new game's mail is filed
						// next to them and replaces none.
						mailer.archiveMessage(earlier);
					}
					WindowFixture.menuItem(window, "Show Demo").doClick();
					JButton process = find(window.getContentPane(), JButton.class, b -> "Process".equals(b.getText()));
					// The first Process press makes the demo races available for looking up
					// Vorlan. The second sends the queued mail, leaving Unsent Outgoing empty.
					process.doClick();
					OrderLink vorlan = (OrderLink) GameWindow.getLiveGalaxyOf(window).getAllTurnDetails().stream()
							.filter(l -> "Vorlan".equals(((OrderLink) l).getOrder().getRaceName())).findFirst().get();
					EmailMessage sent = mail(vorlan.getOrder().getRaceId(), "Trade offer");
					sent.setFrom(window.getPlayerRace().getOrder().getRaceId(), "Demo");
					mailer.queueOutgoing(sent);
					process.doClick();
				});
				onEdt(() -> {
					assertEquals(0, mailer.getFolder("Unsent Outgoing").size());
					assertEquals(5, mailer.getFolder("Archive").size());
					assertTrue(mailer.getFolder("Archive").stream()
							.anyMatch(m -> "Trade offer".equals(((EmailMessage) m).getSubject())));
				});
			} finally {
				// Empties ripspace_comms even when a check failed, so the next run starts without
				// this test's mail.
				for (File file : new File("ripspace_comms").listFiles()) {
					file.delete();
				}
			}
		});
	}

	@Test
	void aMoveGivenOnTheMapShowsInTheOrders() {
		within(() -> {
			window = WindowFixture.openWithReport();
			HexCell to = moveOwnShip();
			OrderPlan plan = (OrderPlan) orders(window).getShips().get(0);
			// The plan comes back from the orders text still encoded, so it is decoded before its
			// id and route are read.
			plan.decodeOrders();
			assertEquals(WindowFixture.ownShip(window).getShipId(), plan.getShipId());
			assertEquals(to, last(plan.getMoveOrder().getRoute()));
		});
	}

	@Test
	void aCumulativeMoveForAShipWithoutARouteStartsOne() {
		within(() -> {
			window = WindowFixture.openWithReport();
			ShipDesign ship = WindowFixture.selectOwnShip(window);
			HexCell to = new HexCell(ship.getGalacticCell().getX() + 2, ship.getGalacticCell().getY());
			onEdt(() -> {
				// With the route cleared, cumulative mode must start a new route that ends at the
				// target.
				ship.getState().getMoveOrder().setRoute(null);
				WindowFixture.menuItem(window, "Cumalative move").doClick();
				window.issueOrdersAt(to);
				assertEquals(to, last(ship.getState().getMoveOrder().getRoute()));
			});
		});
	}

	@Test
	void storedOrdersComeBackOnContinue() {
		within(() -> {
			window = WindowFixture.openWithReport();
			HexCell to = moveOwnShip();
			int shipId = WindowFixture.ownShip(window).getShipId();
			onEdt(() -> {
				// Store, Reset and Continue run in one step. The reloaded galaxy is read in a
				// later step, since the report reaches the window afterwards.
				new StoreOrdersListener(window).actionPerformed(null);
				new ResetGameListener(window).actionPerformed(null);
				assertNull(GameWindow.getLiveGalaxyOf(window));
				new ContinueListener(window).actionPerformed(null);
			});
			onEdt(() -> {
				ShipDesign ship = GameWindow.getLiveGalaxyOf(window).getShipById(shipId);
				assertEquals(to, last(ship.getState().getMoveOrder().getRoute()));
			});
		});
	}

	@Test
	void exitWritesTheWindowBoundsToThePrefs() {
		within(() -> {
			window = WindowFixture.open();
			// The display's answer to the window's first placement must not arrive after the new bounds.
			new Robot().waitForIdle();
			onEdt(() -> window.setBounds(37, 41, 801, 603));
			new Robot().waitForIdle();
			SecurityManager previous = System.getSecurityManager();
			// The empty checkPermission allows everything else, while checkExit throws. The exit
			// listener's System.exit therefore surfaces as a SecurityException, and the manager in
			// place before is restored in finally.
			System.setSecurityManager(new SecurityManager() {
				@Override
				public void checkPermission(Permission perm) {
				}

				@Override
				public void checkExit(int status) {
					throw new SecurityException("exit " + status);
				}
			});
			try {
				assertThrows(SecurityException.class, () -> onEdt(() -> new ExitListener(window).actionPerformed(null)));
			} finally {
				System.setSecurityManager(previous);
			}
			// The prefs are read from the working directory after the exit attempt, so they must
			// already hold the bounds set above.
			UserPrefs prefs = new UserPrefs(OrdersManager.getWorkingDir());
			prefs.load();
			assertEquals(new Point(37, 41), prefs.getWindowLocation());
			assertEquals(new Dimension(801, 603), prefs.getWindowSize());
		});
	}

	@Test
	void aLoadedReportListsTheRaceFleetsAndOrganiseFleetsKeepsThem() {
		within(() -> {
			TurnFormatter formatter = new TurnFormatter(null, null);
			TurnReport[] turn = new TurnReport[1];
			new TurnReportLoader(r -> turn[0] = r,
					formatter.format(new RipspaceSummaryEncoder().encode(null, new ArrayList(), null)), false);
			OrderLink race = turn[0].getLiveDb().getRaceTurnDetails(turn[0].getRaceId());
			((ShipDesign) race.getOrder().getTaskItems().get(0)).getState().setFleetName("Alpha");
			// The first task item's fleet is renamed Alpha and the race is encoded again, giving a
			// report whose filter must list Alpha after the fixed categories.
			String report = formatter.format(new RipspaceSummaryEncoder().encode(race, new ArrayList(), null));
			window = WindowFixture.open();
			onEdt(() -> GameWindow.getOrdersManagerOf(window).loadReport(report));
			onEdt(() -> {
				assertEquals(Arrays.asList("All", "Combat", "Constructs", "Alpha"), fleetFilterItems());
			});
			// Organise Fleets opens a modal dialog. OK is pressed with no changes, and the first
			// ship's fleet name in the orders is then checked.
			whileModal(WindowFixture.menuItem(window, "Organise Fleets")::doClick,
					() -> find(shown(AllocationDialog.class).getContentPane(), JButton.class, b -> "OK".equals(b.getText())).doClick());
			OrderPlan sent = (OrderPlan) orders(window).getShips().get(0);
			assertNotEquals("nn34", sent.getFleetName(), "OK without changes keeps the fleet");
		});
	}

	private ArrayList fleetFilterItems() {
		// The fleet filter is the combo box whose first action listener is a FleetFilterListener.
		JComboBox filter = find(window.getContentPane(), JComboBox.class,
				c -> c.getActionListeners().length > 0 && c.getActionListeners()[0] instanceof FleetFilterListener);
		ArrayList items = new ArrayList();
		for (int i = 0; i < filter.getItemCount(); i++) {
			items.add(filter.getItemAt(i));
		}
		return items;
	}

	@Test
	void daysBackToATurnWithoutOwnShipsInTheSystemAndNowAgain() {
		within(() -> {
			TurnFormatter formatter = new TurnFormatter(null, null);
			String first = formatter.format(new RipspaceSummaryEncoder().encode(null, new ArrayList(), null));
			window = WindowFixture.open();
			onEdt(() -> GameWindow.getOrdersManagerOf(window).loadReport(first));
			play(formatter);
			onEdt(() -> {
				window.refreshView(false, true, -1, null, null, window.getPlayerRace().getOrder().getLocation());
				// Two days back from the current turn must find historic records with the filter
				// still starting at All. Now must then return the window to setup mode.
				new MinusDayListener(window).actionPerformed(null);
				new MinusDayListener(window).actionPerformed(null);
				assertTrue(GameWindow.getStatusLabelOf(window).getText().startsWith("Found historic records"));
				assertEquals("All", fleetFilterItems().get(0));
				new PlusDayListener(window).actionPerformed(null);
				new NowListener(window).actionPerformed(null);
				assertTrue(GameWindow.getModeStateOf(window).isSetup(), "back at the current turn");
			});
		});
	}

	/** Plays a go on the project's own turn engine with the window's orders and loads its report. */
	private void play(TurnFormatter formatter) throws Exception {
		// The orders are built on the event thread and turned into the next report. awaitFetches
		// keeps the astrogation fetch each load starts from setting the status during later
		// checks.
		String report = formatter.format(fromEdt(() -> GameWindow.getOrdersManagerOf(window).buildOrdersText()));
		onEdt(() -> GameWindow.getOrdersManagerOf(window).loadReport(report));
		WindowFixture.awaitFetches();
	}

	/** Opens the window on the engine's join and plays the go that takes the player's ship home. */
	private HexCell enterHomeSystem(TurnFormatter formatter) throws Exception {
		String first = formatter.format(new RipspaceSummaryEncoder().encode(null, new ArrayList(), null));
		window = WindowFixture.open();
		onEdt(() -> GameWindow.getOrdersManagerOf(window).loadReport(first));
		WindowFixture.selectOwnShip(window);
		HexCell home = fromEdt(() -> window.getPlayerRace().getOrder().getLocation());
		// Orders issued at the race's home location take the selected ship home on the next played
		// go.
		onEdt(() -> window.issueOrdersAt(home));
		play(formatter);
		return home;
	}

	@Test
	void theLastTurnOfAShipInASystemListsItsRaceCategories() {
		within(() -> {
			TurnFormatter formatter = new TurnFormatter(null, null);
			HexCell home = enterHomeSystem(formatter);
			play(formatter);
			onEdt(() -> {
				window.refreshView(false, true, -1, WindowFixture.ownShip(window), null, home);
				// One day back from the go after the ship entered its home system, the status must
				// read Viewing last turn, and the filter must list only the three fixed
				// categories.
				new MinusDayListener(window).actionPerformed(null);
				assertTrue(GameWindow.getStatusLabelOf(window).getText().startsWith("Viewing last turn"));
				assertEquals(Arrays.asList("All", "Combat", "Constructs"), fleetFilterItems());
			});
		});
	}

	@Test
	void anotherRacesColonyShowsTheColonyPotentialInItsDetails() {
		within(() -> {
			HexCell home = enterHomeSystem(new TurnFormatter(null, null));
			onEdt(() -> {
				window.refreshView(false, false, -1, WindowFixture.ownShip(window), null, home);
				SystemInfoPanel panel = new SystemInfoPanel();
				panel.showPlayerPlanet(GameWindow.getMapStateOf(window), GameWindow.getLiveGalaxyOf(window), window.getPlayerRace());
				int planet = window.getPlayerRace().getOrder().getPlanetNumber();
				// Giving the player's colony race id 99 makes it another race's colony. Its
				// details must then show the colony potential line.
				GameWindow.getLiveGalaxyOf(window).getColony(home, planet).setRaceId(99);
				String details = panel.getColonyDetails(null, planet);
				assertTrue(details.contains(")\n\tYour Colony potential: 20\n"), details);
			});
		});
	}

	@Test
	void aMoveInASystemWithOnlyAnOwnDroneBesideTheShipIsTruncated() {
		within(() -> {
			TurnFormatter formatter = new TurnFormatter(null, null);
			HexCell home = enterHomeSystem(formatter);
			ShipDesign ship = WindowFixture.selectOwnShip(window);
			SpawnDroneOrder attack = new SpawnDroneOrder();
			attack.setType(1);
			attack.setMass(1);
			attack.setPower(1);
			attack.setMoveCount(1);
			attack.setBurn(5);
			attack.setTargetHex(new HexCell(1, 1));
			onEdt(() -> {
				// The drone frame switches on every rack the order takes.
				for (Component2 rack : ship.getUnitsOfType(7)) {
					rack.setState(2);
				}
				// Every type 7 rack is switched on and the order takes all of them, as the drone
				// frame does.
				attack.setRackCount(ship.countTypeSevenItems());
				window.accept(attack);
			});
			play(formatter);
			// The drone is among the player's units from the go after its launch.
			play(formatter);
			WindowFixture.selectOwnShip(window);
			onEdt(() -> {
				ShipDesign moving = WindowFixture.ownShip(window);
				// The own drone must now be at home, and a move 20 cells along x in the system
				// must be cut short with the truncation status.
				assertFalse(GameWindow.getLiveGalaxyOf(window).getDronesAt(home).isEmpty());
				HexCell from = moving.getSolarCell();
				window.issueOrdersAt(new HexCell(from.getX() + 20, from.getY()));
				assertTrue(GameWindow.getStatusLabelOf(window).getText().startsWith("Move too far, truncated to"),
						GameWindow.getStatusLabelOf(window).getText());
			});
		});
	}
}
