package game.view;

import app.orders.OrdersReader;
import app.report.OrderLink;
import app.report.PlayerInfo;
import app.report.TurnReport;
import com.ralmeria.dl.client.email.EmailMessage;
import galaxy.FleetSummary;
import galaxy2.Galaxy;
import galaxy2.GalaxySettings;
import galaxy2.HexCell;
import game.model.MemberGrade;
import game.model.MemberList;

import java.awt.EventQueue;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads a turn report written by RipspaceReportEncoder, rebuilds the galaxy from its settings and
 * hands the result to the callback. The report is read at once, in the constructor; a bad or
 * short report throws IOException. With later set, the callback runs on the event thread, so a
 * report fetched by a worker thread reaches the window safely.
 */
public class TurnReportLoader {

	public TurnReportLoader(final TurnCallback callback, String text, boolean later) throws IOException {
		TurnReport in = new TurnReport();
		in.openReport(text);

		ArrayList mail = new ArrayList();
		short count = in.readShort();
		for (int i = 0; i < count; i++) {
			EmailMessage message = EmailMessage.read(in.readString());
			if (message == null) {
				throw new IOException("Bad mail in the report.");
			}
			mail.add(message);
		}
		int raceId = in.readInt();
		String galaxyName = in.readString();
		HexCell home = new HexCell(in.readInt(), in.readInt());
		Galaxy galaxy = new Galaxy();
		galaxy.generate(GalaxySettings.read(in), null);

		ArrayList systems = new ArrayList();
		count = in.readShort();
		for (int i = 0; i < count; i++) {
			StarSystem s = new StarSystem(in.readInt(), in.readInt(), in.readString(), in.readInt(), in.readInt(),
					in.readInt());
			String fleet = in.readString();
			if (fleet.length() > 0) {
				s.setFleetInfo(new FleetSummary(fleet));
			}
			systems.add(s);
		}

		PlayerInfo dest = new PlayerInfo();
		dest.readFrom(in);
		RaceDb hist = new OrdersReader().read(in.readString()).getOrders();
		RaceDb curr = new OrdersReader().read(in.readString()).getOrders();
		ArrayList sightings = readLines(in);
		sightings.addAll(readLines(in));

		MemberList members = new MemberList();
		members.setName(in.readString());
		count = in.readShort();
		for (int i = 0; i < count; i++) {
			MemberGrade m = new MemberGrade();
			m.setId(in.readInt());
			m.setEmpireId(in.readInt());
			m.setRaceId(in.readInt());
			m.setTurnJoined(in.readInt());
			m.setGrade(in.readString());
			members.addMember(m);
		}

		// Both turns share one header, so an order given in either view is the one sent.
		PlayerInfo source = copyOf(dest);
		for (RaceDb db : new RaceDb[] { hist, curr }) {
			db.getSystems().addAll(systems);
			OrderLink link = db.getRaceTurnDetails(raceId);
			if (link == null) {
				throw new IOException("The report holds no race " + raceId + ".");
			}
			link.setDest(dest);
			link.setSource(source);
		}
		// What the player's units saw goes on the race's notes of the live database.
		for (Object line : sightings) {
			curr.getRaceTurnDetails(raceId).getOrder().appendNote("\n" + line);
		}

		final game.view.TurnReport report = new game.view.TurnReport(hist, curr, raceId, mail, home, galaxy,
				members, galaxyName);
		if (later) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					callback.onTurnLoaded(report);
				}
			});
		} else {
			callback.onTurnLoaded(report);
		}
	}

	private static ArrayList readLines(TurnReport in) throws IOException {
		ArrayList lines = new ArrayList();
		short count = in.readShort();
		for (int i = 0; i < count; i++) {
			lines.add(in.readString());
		}
		return lines;
	}

	/** The header the player sends starts as the one the server sent, ships included. */
	private static PlayerInfo copyOf(PlayerInfo dest) {
		PlayerInfo source = new PlayerInfo(dest.getPlayerId(), dest.getSubscriptionEnds(), dest.getLastPaid(),
				dest.getPlayerName(), dest.getBanner(), dest.getRaceName(), dest.getEmail(), dest.getPassword(),
				dest.isJoin(), dest.isRestart());
		source.addShipOrders(dest.getShipOrders());
		return source;
	}
}
