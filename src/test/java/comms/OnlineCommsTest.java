/*
 * Runs the real GameWindow against a local HttpServer that the client's HTTP requests reach
 * through the http.proxyHost and http.proxyPort properties. Each test gets a fresh server and
 * window; the server logs every request line, serves the bytes put in files by path, and records
 * POST bodies sent to the orders endpoint. Tests drive OrdersManager or the File menu on the event
 * thread, then poll with waitFor for what the worker threads produce: the window's race, the
 * submission status, the title, a saved astrogation file or a failure InfoDialog.
 */
package comms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.orders.OrdersManager;
import app.report.OrderLink;
import app.report.RipspaceSummaryEncoder;
import app.report.TurnReport2;
import app.turn.TurnFormatter;
import com.ralmeria.dl.client.email.EmailMessage;
import com.sun.net.httpserver.HttpServer;
import galaxy.FleetSummary;
import galaxy.GameState;
import galaxy.GameXmlHandler;
import galaxy2.HexCell;
import game.model.OrderPlan;
import game.model.ShipDesign;
import game.ui.GameWindow;
import game.ui.JoinDialog;
import game.ui.WindowFixture;
import ui.info.InfoDialog;
import util2.FileNameEncoder;

import java.awt.Window;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Fetching the go report and sending the orders as the main window does, through OrdersManager
 * and CommsMonitorDialog, against a server on a loopback port that the client reaches as its
 * HTTP proxy: the requests keep the URLs the code names.
 */
class OnlineCommsTest {
	/**
	 * Paths served by the stub; the client asks for them under full host URLs, which reach the
	 * proxy intact.
	 */
	static final String RESULTS = "/fileserver/ripspace/game_1/results/";
	static final String ASTRO = "/ripspace/reports/ripspace_astrogation.xml";
	/**
	 * Static, so one directory serves as user.dir for the whole class.
	 */
	@TempDir
	static Path dir;
	static String userDir;
	/**
	 * The report text served for each fetch, built once in setUp.
	 */
	static String report;

	HttpServer server;
	/**
	 * Filled by tests before the client fetches; a path missing here gets 404.
	 */
	Map<String, byte[]> files = new HashMap<>();
	/**
	 * Synchronized because the server's handler threads append while the test thread reads.
	 */
	List<String> requests = Collections.synchronizedList(new ArrayList<>());
	List<String> posted = Collections.synchronizedList(new ArrayList<>());
	GameWindow window;
	OrdersManager orders;

	@BeforeAll
	static void setUp() throws Exception {
		// The window keeps its prefs, turn histories and last files in user.dir.
		userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.toString());
		// A join's report, as the project's own turn code writes it.
		report = new TurnFormatter(null, null).format(new RipspaceSummaryEncoder().encode(null, new ArrayList(), null));
	}

	@AfterAll
	static void tearDown() {
		System.setProperty("user.dir", userDir);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@BeforeEach
	void start() throws Exception {
		// Port 0 lets the system pick a free loopback port, read back below for the proxy setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
			byte[] body = files.get(ex.getRequestURI().getPath());
			// Only POSTs to the orders endpoint are accepted; their body is kept as ISO-8859-1
			// text and answered with OK.
			if (ex.getRequestMethod().equals("POST") && ex.getRequestURI().getPath().equals("/ripspace/auth/turn_rep_post.jsp")) {
				posted.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
				body = "OK".getBytes();
			}
			// Length -1 sends the 404 with no body.
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = ex.getResponseBody()) {
				if (body != null) out.write(body);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		SwingUtilities.invokeAndWait(() -> {
			window = new GameWindow(true, null);
			window.setVisible(true);
		});
		// The manager is reachable only through the window's private ordersManager field.
		Field field = GameWindow.class.getDeclaredField("ordersManager");
		field.setAccessible(true);
		orders = (OrdersManager) field.get(window);
	}

	@AfterEach
	void stop() throws Exception {
		server.stop(0);
		SwingUtilities.invokeAndWait(() -> window.dispose());
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls every 50 ms and fails the test once 20 seconds pass without the condition holding.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}

	/** Waits for the failure message, a modal InfoDialog shown from the comms worker. */
	static InfoDialog waitForInfo(String title) throws InterruptedException {
		InfoDialog[] shown = new InfoDialog[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof InfoDialog && w.isShowing() && ((InfoDialog) w).getTitle().startsWith(title)) {
					shown[0] = (InfoDialog) w;
				}
			}
			return shown[0] != null;
		});
		return shown[0];
	}

	void requestTurn(String password) throws Exception {
		// The report sits under the name encoded from id 7 and password secret, so a request with
		// another password finds no file.
		files.put(RESULTS + FileNameEncoder.encodeFileName(7, "secret"), report.getBytes(StandardCharsets.ISO_8859_1));
		// As LogonDialog does once it has the id and password.
		SwingUtilities.invokeAndWait(() -> orders.requestTurn(7, password, false));
	}

	void showReportAndSend() throws Exception {
		SwingUtilities.invokeAndWait(() -> orders.loadReport(report));
		// The report loads asynchronously, so sending waits until the window has a race.
		waitFor(() -> window.getPlayerRace() != null);
		send();
	}

	/** File > Send go orders on-line. */
	void send() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Menu 0 is taken as File; every item with the matching text is clicked.
			JMenu file = window.getJMenuBar().getMenu(0);
			for (int i = 0; i < file.getItemCount(); i++) {
				if (file.getItem(i) != null && "Send go orders on-line".equals(file.getItem(i).getText())) {
					file.getItem(i).doClick();
				}
			}
		});
	}

	@Test
	void fetchShowsTheReportThenLoadsTheAstrogation() throws Exception {
		GameState astro = new GameState();
		astro.putFleet(new HexCell(3, 4), new FleetSummary("2:0:40:01-02-2030 10:15"));
		// The astrogation is written through GameXmlHandler and served as raw bytes at ASTRO.
		GameXmlHandler.save(dir.resolve("astro.xml").toString(), astro);
		files.put(ASTRO, Files.readAllBytes(dir.resolve("astro.xml")));

		requestTurn("secret");
		waitFor(() -> window.getPlayerRace() != null);
		assertEquals("GET http://game-server.example:8080" + RESULTS + FileNameEncoder.encodeFileName(7, "secret"),
				requests.get(0));
		assertEquals("Demo", window.getPlayerRace().getOrder().getRaceName());
		// The astrogation fetch follows the report; the file it read is kept as the last one.
		waitFor(() -> {
			// Loading fails until the client has written the file, which counts as not yet done.
			try {
				GameState kept = new GameState();
				GameXmlHandler.load(dir.resolve("ripspace_last_astro.txt").toString(), kept);
				return kept.getFleet(new HexCell(3, 4)) != null;
			} catch (Exception e) {
				return false;
			}
		});
		// The second request must be the astrogation fetch, made after the report.
		assertEquals("GET http://www.game-site.example" + ASTRO, requests.get(1));
	}

	@Test
	void wrongPasswordGets404AndAFailureMessage() throws Exception {
		requestTurn("wrong");
		InfoDialog info = waitForInfo("Failed to get results");
		assertEquals("GET http://game-server.example:8080" + RESULTS + FileNameEncoder.encodeFileName(7, "wrong"),
				requests.get(0));
		// A failed fetch leaves the window without a race.
		assertNull(window.getPlayerRace());
		info.dispose();
	}

	@Test
	void ordersArePostedAndReadBack() throws Exception {
		showReportAndSend();
		waitFor(() -> orders.getSubmissionStatus().startsWith("Sent in online"));
		assertTrue(requests.contains("POST http://game-server.example:8080/ripspace/auth/turn_rep_post.jsp"));
		assertEquals(1, posted.size());
		assertTrue(posted.get(0).startsWith("orders="));
		// Strips the 7 characters of orders= and decodes with the charset the server read the body
		// in.
		String packet = URLDecoder.decode(posted.get(0).substring(7), StandardCharsets.ISO_8859_1);
		assertEquals(orders.buildOrdersText(), packet);

		TurnReport2 read = new TurnReport2();
		// Parsing the posted packet back checks that it is a normal turn for this player carrying
		// the race's ships in the same order.
		read.parse2(packet);
		OrderLink race = window.getPlayerRace();
		assertFalse(read.getHeader().isJoin());
		assertEquals(race.getSource().getPlayerId(), read.getHeader().getPlayerId());
		List<Integer> ships = new ArrayList<>();
		for (Object ship : race.getOrder().getTaskItems()) ships.add(((ShipDesign) ship).getShipId());
		List<Integer> plans = new ArrayList<>();
		for (Object plan : read.getShips()) plans.add(((OrderPlan) plan).getShipId());
		assertFalse(ships.isEmpty());
		assertEquals(ships, plans);
	}

	@Test
	void aJoinSentOnLineIsPostedAndShownInTheTitle() throws Exception {
		WindowFixture.whileModal(WindowFixture.menuItem(window, "Join the game")::doClick, () -> {
			JoinDialog join = WindowFixture.shown(JoinDialog.class);
			// Each empty text field is set to Ann until find returns null, so the loop needs every
			// field to accept text.
			JTextField field;
			while ((field = WindowFixture.find(join, JTextField.class, f -> f.getText().isEmpty())) != null) field.setText("Ann");
			WindowFixture.find(join, JButton.class, b -> "OK".equals(b.getText())).doClick();
		});
		send();
		waitFor(() -> window.getTitle().contains("Sent in online"));
		assertTrue(window.getTitle().startsWith("Ripspace - through Power we Prosper  Sent in online at "));
		TurnReport2 read = new TurnReport2();
		// The first post is the join, and its header marks it as one.
		read.parse2(URLDecoder.decode(posted.get(0).substring(7), StandardCharsets.ISO_8859_1));
		assertTrue(read.getHeader().isJoin());
	}

	@Test
	void sendWithTheServerDownReportsFailure() throws Exception {
		// With the server stopped, the POST cannot connect.
		server.stop(0);
		EmailMessage mail = new EmailMessage();
		mail.setSubject("still queued");
		orders.getMailer().queueOutgoing(mail);
		showReportAndSend();
		InfoDialog info = waitForInfo("Failed to send the orders");
		// The failed send leaves the status at not submitted.
		assertEquals("You have not submitted orders yet", orders.getSubmissionStatus());
		// The mail stays in the outbox for the next send.
		Collection outbox = orders.getMailer().getFolder("Unsent Outgoing");
		assertTrue(outbox.stream().anyMatch(m -> ((EmailMessage) m).getSubject().equals("still queued")));
		// Iterates a copy so the folder can change during the loop, leaving the outbox empty.
		for (Object m : new ArrayList(outbox)) orders.getMailer().moveToDeleted((EmailMessage) m);
		info.dispose();
	}
}
