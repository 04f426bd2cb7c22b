package game.view;

import game.model.MemberList;
import galaxy2.Galaxy;
import galaxy2.HexCell;

import java.util.ArrayList;

/**
 * A loaded turn report. The report database is last turn's, as the report shows it; the
 * live database is the one the player gives orders in.
 */
public class TurnReport {

	private final RaceDb reportDb;
	private final RaceDb liveDb;
	private final int raceId;
	private final ArrayList mail;
	private final HexCell homeCell;
	private final Galaxy galaxy;
	private final MemberList members;
	private final String galaxyName;

	public TurnReport(RaceDb reportDb, RaceDb liveDb, int raceId, ArrayList mail,
			HexCell homeCell, Galaxy galaxy, MemberList members, String galaxyName) {
		this.reportDb = reportDb;
		this.liveDb = liveDb;
		this.raceId = raceId;
		this.mail = mail;
		this.homeCell = homeCell;
		this.galaxy = galaxy;
		this.members = members;
		this.galaxyName = galaxyName;
	}

	public final RaceDb getReportDb() {
		return reportDb;
	}

	public final RaceDb getLiveDb() {
		return liveDb;
	}

	/** The player's race id. */
	public final int getRaceId() {
		return raceId;
	}

	/** The mail the report brings. */
	public final ArrayList getMail() {
		return mail;
	}

	/** The player's home cell. */
	public final HexCell getHomeCell() {
		return homeCell;
	}

	public final Galaxy getGalaxy() {
		return galaxy;
	}

	/** The empire membership. */
	public final MemberList getMembers() {
		return members;
	}

	public final String getGalaxyName() {
		return galaxyName;
	}
}
