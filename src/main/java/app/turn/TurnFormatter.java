package app.turn;

import ai.GenericAi;
import app.report.OrderLink;
import app.report.PlayerInfo;
import app.report.ShipOrderMap;
import app.report.TurnReport2;
import com.ralmeria.dl.client.email.EmailMessage;
import com.ralmeria.dl.client.email.MessageStore;
import drones.DesignStore;
import galaxy.FleetSummary;
import drones.GalacticRunProcessor;
import drones.RaceVisitor;
import drones.RaceWebCache;
import drones.ShipQuery;
import drones.SystemRunProcessor;
import drones.TurnEventListener;
import drones.TurnReportWriter;
import game.model.Drone2;
import game.model.LoggedGameInfo;
import game.model.MemberGrade;
import game.model.MemberList;
import game.model.OrderPlan;
import game.model.Player;
import game.model.ShipData;
import game.model.ShipDesign;
import game.ui.GameWindow;
import game.view.RaceDb;
import game.view.StarSystem;
import galaxy2.Galaxy;
import galaxy2.GalaxySettings;
import galaxy2.HexCell;
import player.account.PaidPlayer;
import util.MersenneTwister;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Processes the turns of a single player game on this machine, as the game's server would: it
 * reads the player's orders, lets the AI races give theirs, runs the in-system and galactic turns
 * and writes the player's next report. The game is kept between turns, so each call plays the
 * next turn. Orders that join the game bring in the player's race; the first call also sets up
 * the galaxy and an AI race.
 */
public class TurnFormatter implements DesignStore, ShipQuery, RaceVisitor, TurnEventListener {

	private static final int GALAXY_SEED = 4711;
	private static final int GALAXY_WIDTH = 40;
	private static final int GALAXY_HEIGHT = 30;
	private static final int GALAXY_SYSTEMS = 60;
	private static final String[] AI_RACES = { "Vorlan" };

	private final GameWindow window;
	/** The client's mail store, whose ids the mail handed back must not repeat; null for none. */
	private final MessageStore mailer;
	private final MersenneTwister random = new MersenneTwister(GALAXY_SEED);

	private LoggedGameInfo gameInfo;
	private Galaxy galaxy;
	/** The galaxy as the last turn left it. */
	private RaceDb game = new RaceDb();
	private ArrayList systems = new ArrayList();
	private MemberList empire = new MemberList();
	private HashMap<Integer, PaidPlayer> players = new HashMap<Integer, PaidPlayer>();
	/** The last report of each AI race, by race id. */
	private LinkedHashMap<Integer, String> aiReports = new LinkedHashMap<Integer, String>();
	/** Mail for the next reports. */
	private ArrayList mail = new ArrayList();
	private int nextPlayerId = 1;
	private int nextShipId = 1;
	private int nextMailId = 1;
	private int playerId;

	public TurnFormatter(GameWindow window, MessageStore mailer) {
		this.window = window;
		this.mailer = mailer;
	}

	/**
	 * Plays one turn on the player's orders and returns the player's next report.
	 */
	public final String format(String orders) throws IOException {
		TurnReport2 in = new TurnReport2();
		in.parse2(orders);
		if (galaxy == null) {
			startGame();
		}
		if (window != null) {
			window.setStatus("Playing go " + gameInfo.getGonum() + "...");
		}
		PlayerInfo header = in.getHeader();
		ArrayList joins = new ArrayList();
		HashMap creations = new HashMap();
		ArrayList plans = new ArrayList();
		if (header.isJoin()) {
			if (header.getRaceName() == null || header.getRaceName().trim().length() == 0) {
				header.setRaceName("Demo");
				header.setPlayerName("Player");
			}
			joins.add(header);
		} else if (!header.isRestart()) {
			playerId = header.getPlayerId();
			addOrders(plans, in.getShips(), playerId);
			creations.put(Integer.valueOf(playerId), header.getShipOrders());
		}
		if (in.getEmails() != null) {
			mail.addAll(in.getEmails());
		}
		skipHeldMailIds();
		if (in.getExtra() != null && !header.isJoin()) {
			foundEmpire(in.getExtra().getEmpireName());
		}
		for (Iterator i = aiReports.keySet().iterator(); i.hasNext();) {
			Integer aiId = (Integer) i.next();
			String aiOrders = new GenericAi(random, game).processTurn(aiReports.get(aiId));
			if (aiOrders != null) {
				TurnReport2 ai = new TurnReport2();
				ai.parse2(aiOrders);
				addOrders(plans, ai.getShips(), aiId.intValue());
			}
		}

		if (!joins.isEmpty()) {
			newProcessor(game, new HashMap()).createNewShips(joins, game, galaxy, new ArrayList(), new ArrayList());
			playerId = header.getPlayerId();
		}
		RaceDb ordersDb = copyOf(game);
		for (Iterator i = plans.iterator(); i.hasNext();) {
			OrderPlan plan = (OrderPlan) i.next();
			ordersDb.getShipById(plan.getShipId()).setState(plan);
		}
		new SystemRunProcessor(gameInfo, ordersDb, game, galaxy, systems, this, this).runSystemTurn();
		newProcessor(ordersDb, creations).runGalacticTurn();
		gameInfo.setGonum(gameInfo.getGonum() + 1);
		summarise();

		TurnReportWriter writer = new TurnReportWriter(System.getProperty("java.io.tmpdir"));
		for (Iterator i = aiReports.keySet().iterator(); i.hasNext();) {
			Integer aiId = (Integer) i.next();
			aiReports.put(aiId, writer.writeReport(galaxy, systems, mailFor(aiId.intValue()), ordersDb, game,
					players.get(aiId), empire));
		}
		String report = writer.writeReport(galaxy, systems, mailFor(playerId), ordersDb, game,
				players.get(Integer.valueOf(playerId)), empire);
		mail.clear();
		return report;
	}

	/** The galaxy, the game record and the AI races. */
	private void startGame() throws IOException {
		galaxy = new Galaxy();
		galaxy.generate(new GalaxySettings(GALAXY_SEED, GALAXY_WIDTH, GALAXY_HEIGHT, GALAXY_SYSTEMS), null);
		gameInfo = new LoggedGameInfo() {
			{
				gameId = 1;
				gonum = 1;
				gameSeed = GALAXY_SEED;
				inProgress = 1;
				galWidth = GALAXY_WIDTH;
				galHeight = GALAXY_HEIGHT;
				numberSystems = GALAXY_SYSTEMS;
			}
		};
		summarise();
		ArrayList joins = new ArrayList();
		for (int i = 0; i < AI_RACES.length; i++) {
			joins.add(new PlayerInfo(0, null, null, AI_RACES[i], "", AI_RACES[i], "", "", true, false));
		}
		newProcessor(game, new HashMap()).createNewShips(joins, game, galaxy, new ArrayList(), new ArrayList());
		TurnReportWriter writer = new TurnReportWriter(System.getProperty("java.io.tmpdir"));
		for (Iterator i = joins.iterator(); i.hasNext();) {
			Integer aiId = Integer.valueOf(((PlayerInfo) i.next()).getPlayerId());
			aiReports.put(aiId, writer.writeReport(galaxy, systems, new ArrayList(), copyOf(game), game,
					players.get(aiId), empire));
		}
	}

	/** A processor that runs the orders of ordersDb against the game. */
	private GalacticRunProcessor newProcessor(RaceDb ordersDb, HashMap creations) {
		RaceWebCache webCache = new RaceWebCache(
				raceId -> game.getRaceTurnDetails(raceId).getOrder(),
				raceId -> new ArrayList(game.getRaceTurnDetails(raceId).getOrder().getFinishedTasks()),
				galaxy);
		return new GalacticRunProcessor(gameInfo, ordersDb, game, galaxy, this, this, null, this, this, webCache,
				creations, true);
	}

	/** Only the race's own ships take its orders. */
	private void addOrders(ArrayList plans, ArrayList given, int raceId) {
		if (given == null) {
			return;
		}
		for (Iterator i = given.iterator(); i.hasNext();) {
			OrderPlan plan = (OrderPlan) i.next();
			ShipDesign ship = game.getShipById(plan.getShipId());
			if (ship != null && ship.getRaceId() == raceId) {
				plans.add(plan);
			}
		}
	}

	/** A copy of every race, its ships, drones and colonies, for the orders to work on. */
	private static RaceDb copyOf(RaceDb db) {
		RaceDb copy = new RaceDb();
		for (Iterator i = db.getAllTurnDetails().iterator(); i.hasNext();) {
			OrderLink link = (OrderLink) i.next();
			for (Iterator u = link.getOrder().getItems().iterator(); u.hasNext();) {
				ShipData unit = (ShipData) u.next();
				if (unit.isEditable()) {
					((ShipDesign) unit).encodeDesign(true);
				}
			}
			Player race = new Player();
			race.copyFromPlayerDeep(link.getOrder(), true);
			OrderLink raceCopy = new OrderLink();
			raceCopy.setOrder(race);
			raceCopy.setSource(link.getSource());
			raceCopy.setDest(link.getDest());
			copy.addOrderLink(raceCopy);
		}
		return copy;
	}

	/**
	 * The turn summary of every system and of the origin, for the tide just played; a system with
	 * ships gets its fleet summary: the races there, whether it is locked, the ships' cost and
	 * the next tide, a day on.
	 */
	private void summarise() {
		systems = new ArrayList();
		int tide = gameInfo.getGonum();
		String nextRun = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date(System.currentTimeMillis() + 86400000L));
		for (int q = 0; q < galaxy.getWidth(); q++) {
			for (int r = 0; r < galaxy.getHeight(); r++) {
				galaxy2.StarSystem s = galaxy.getSystem(q, r);
				if (s != null) {
					StarSystem summary = new StarSystem(q, r, s.getName(), tide, tide - 1, tide);
					HashSet races = new HashSet();
					int cost = 0;
					for (Iterator i = game.getShipsAt(new HexCell(q, r)).iterator(); i.hasNext();) {
						ShipDesign ship = (ShipDesign) i.next();
						races.add(Integer.valueOf(ship.getRaceId()));
						cost += ship.getBaseCapacity();
					}
					if (!races.isEmpty()) {
						summary.setFleetInfo(new FleetSummary(races.size() + ":"
								+ (game.isSystemLocked(new HexCell(q, r)) ? 2 : 0) + ":" + cost + ":" + nextRun));
					}
					systems.add(summary);
				}
			}
		}
		if (StarSystem.find(systems, new HexCell(0, 0)) == null) {
			systems.add(new StarSystem(0, 0, "Galactic", tide, tide - 1, tide));
		}
	}

	/** The player founds an empire and owns it. */
	private void foundEmpire(String name) {
		Player race = game.getRaceTurnDetails(playerId).getOrder();
		empire = new MemberList();
		empire.setId(1);
		empire.setName(name);
		MemberGrade owner = new MemberGrade();
		owner.setEmpireId(1);
		owner.setRaceId(race.getRaceId());
		owner.setTurnJoined(gameInfo.getGonum());
		owner.setGrade("Owner");
		empire.addMember(owner);
		onEvent(10, gameInfo.getGonum(), race, "The " + race.getRaceName() + " found the empire " + name + ".");
	}

	/** The race's mail: what was sent to it, and a copy of what it sent, as the echo it files. */
	private ArrayList mailFor(int raceId) {
		ArrayList delivered = new ArrayList();
		for (Iterator i = mail.iterator(); i.hasNext();) {
			EmailMessage sent = (EmailMessage) i.next();
			if (sent.getFromSpeciesId() == raceId || sent.getToSpeciesId() == raceId) {
				EmailMessage copy = EmailMessage.read(sent.toText());
				copy.setId("" + nextMailId++);
				delivered.add(copy);
			}
		}
		return delivered;
	}

	/** Mail ids go on above the ids that the client's mail store holds, as a server's never repeat. */
	private void skipHeldMailIds() {
		for (int f = 0; mailer != null && f < MessageStore.folders.length; f++) {
			for (Iterator i = mailer.getFolder(MessageStore.folders[f]).iterator(); i.hasNext();) {
				nextMailId = Math.max(nextMailId, Integer.parseInt(((EmailMessage) i.next()).getId()) + 1);
			}
		}
	}

	// ---------------------------------------------------------------------------------------
	// The engine's callbacks

	/** Player accounts: a new one takes the next player id. */
	public final PaidPlayer getDesign(int id) {
		return players.get(Integer.valueOf(id));
	}

	public final void addDesign(PaidPlayer player) {
		player.setPlayerId(nextPlayerId++);
		players.put(Integer.valueOf(player.getPlayerId()), player);
	}

	/** A new ship or drone takes the next unit id. */
	public final void processShip(ShipData unit) {
		if (unit.isEditable() && ((ShipDesign) unit).getShipId() == 0) {
			((ShipDesign) unit).setShipId(nextShipId++);
		} else if (unit.isLocked() && ((Drone2) unit).getDroneId() == 0) {
			((Drone2) unit).setDroneId(nextShipId++);
		}
	}

	public final Collection findShipsInSector(RaceDb db, HexCell sector, boolean localOnly) {
		return db.getShipsAt(sector);
	}

	public final Collection findShipsAt(HexCell cell, boolean includeShips) {
		return includeShips ? game.getUnitsAt(cell) : game.getDronesAt(cell);
	}

	/** A new race is told where it starts. */
	public final void visitRace(Player race) {
		galaxy2.StarSystem home = galaxy.getSystem(race.getSystemX(), race.getSystemY());
		race.appendNote("\nYour race sets out from " + home.getName() + " at " + race.getLocation() + ".");
	}

	/** Events go on the race's notes. */
	public final void onEvent(int type, int turn, Player race, String action) {
		race.appendNote("\n[Go " + turn + ", " + EVENT_NAMES[type] + "] " + action);
	}

	public final void onShipEvent(HexCell loc, int type, ShipDesign src, ShipDesign dest, boolean sWrong,
			boolean dWrong, boolean ai) {
		src.appendText("\nEngagement " + type + " at " + loc + (dest == null ? "" : " with " + dest.getTitle()) + ".");
	}
}
