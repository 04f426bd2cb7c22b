/*
 * GameServerStub: a stand-in for the game's server, so that the client's on-line items (get the
 * go report, send the orders, fetch the astrogation file) can be tried here. It is not the game's
 * server and does not rebuild it: it serves files from a folder by request path and keeps the
 * orders posted to it. What it serves are files made by the client's own code (see README.md).
 *
 * The client reaches it through the JVM's proxy settings; the request then carries the absolute
 * URL and only its path is used here:
 *   java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> -jar target/ripspace-client-10.18.jar
 *
 * Run from the project folder, after mvn -q compile:
 *   java -cp target/classes stubs/GameServerStub.java <folder> <port>
 *     GET  <path>                                  the file <folder>/<path>, or 404
 *     POST /ripspace/auth/turn_rep_post.jsp        the form field "orders", decoded, is stored as
 *                                                  <folder>/orders_<player id>.txt (200); no
 *                                                  field, or a packet that does not read, 400
 *   java -cp target/classes stubs/GameServerStub.java <folder> report <player id> <password> [<file>]
 *     puts <file> (for example a saved ripspace_last_rep.txt), or else a join report made by
 *     app.turn.TurnFormatter, where the client asks for that player's report
 */

import app.config.GamePaths;
import app.report.RipspaceSummaryEncoder;
import app.report.TurnReport2;
import app.turn.TurnFormatter;
import comms.CommsMonitorDialog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

public class GameServerStub {

	public static void main(String[] args) throws Exception {
		if (args.length == 2) {
			serve(Paths.get(args[0]).toAbsolutePath().normalize(), Integer.parseInt(args[1]));
		} else if (args.length >= 4 && args[1].equals("report")) {
			placeReport(Paths.get(args[0]), Integer.parseInt(args[2]), args[3], args.length > 4 ? args[4] : null);
		} else {
			System.out.println("usage: GameServerStub <folder> <port>\n"
					+ "       GameServerStub <folder> report <player id> <password> [<report file>]");
			System.exit(2);
		}
	}

	/** Writes the report where CommsMonitorDialog.buildResultsUrl names it (OrdersManager.requestTurn asks for go 1). */
	static void placeReport(Path folder, int playerId, String password, String from) throws IOException {
		String text = from != null ? Files.readString(Paths.get(from), StandardCharsets.ISO_8859_1)
				: new TurnFormatter(null, null).format(new RipspaceSummaryEncoder().encode(null, new ArrayList(), null));
		String path = CommsMonitorDialog.buildResultsUrl(playerId, 1, password, GamePaths.gameName, "fileserver/");
		Path file = folder.resolve(path);
		Files.createDirectories(file.getParent());
		Files.writeString(file, text, StandardCharsets.ISO_8859_1);
		System.out.println("report for player " + playerId + " at " + file);
	}

	static void serve(Path folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				String path = exchange.getRequestURI().getPath();
				int status = exchange.getRequestMethod().equals("POST")
						? takeOrders(folder, path, exchange) : sendFile(folder, path, exchange);
				System.out.println(exchange.getRequestMethod() + " " + path + " -> " + status);
			} catch (Exception e) {
				System.out.println(exchange.getRequestURI() + ": " + e);
				answer(exchange, 500, e.toString());
			} finally {
				exchange.close();
			}
		});
		server.start();
		System.out.println("Stand-in game server on 127.0.0.1:" + port + ", files in " + folder);
	}

	static int sendFile(Path folder, String path, HttpExchange exchange) throws IOException {
		Path file = folder.resolve(path.substring(1)).normalize();
		if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
			return answer(exchange, 404, "Not found: " + path);
		}
		byte[] body = Files.readAllBytes(file);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
		return 200;
	}

	/** The client posts "orders=" + its own URL encoding of each character code (below 256). */
	static int takeOrders(Path folder, String path, HttpExchange exchange) throws IOException {
		if (!path.equals("/" + GamePaths.gameName + "/auth/turn_rep_post.jsp")) {
			return answer(exchange, 404, "Not found: " + path);
		}
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String orders = null;
		for (String pair : form.split("&")) {
			if (pair.startsWith("orders=")) {
				orders = URLDecoder.decode(pair.substring(7), StandardCharsets.ISO_8859_1);
			}
		}
		if (orders == null) {
			return answer(exchange, 400, "No orders field");
		}
		TurnReport2 packet = new TurnReport2();
		try {
			packet.parse2(orders);
		} catch (IOException e) {
			return answer(exchange, 400, "Orders do not read: " + e.getMessage());
		}
		Path file = folder.resolve("orders_" + packet.getHeader().getPlayerId() + ".txt");
		Files.writeString(file, orders, StandardCharsets.ISO_8859_1);
		System.out.println("stored " + file + ": " + (packet.getHeader().isJoin() ? "join"
				: packet.getHeader().isRestart() ? "restart by player " + packet.getHeader().getPlayerId() : "player "
				+ packet.getHeader().getPlayerId() + ", " + packet.getShips().size() + " ship orders")
				+ ", " + packet.getEmails().size() + " mail");
		return answer(exchange, 200, "Orders received");
	}

	static int answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.ISO_8859_1);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
		return status;
	}
}
