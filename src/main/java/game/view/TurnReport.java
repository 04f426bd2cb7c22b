package game.view;

import game.model.MemberList;
import galaxy2.Galaxy;
import galaxy2.HexCell;

import java.util.ArrayList;

/**
 * A loaded turn report. The current planet is last turn's database, as the report shows it; the
 * home planet is the live database the player gives orders in.
 */
public class TurnReport {

	private final RaceDb currentPlanet;
	private final RaceDb homePlanet;
	private final int turnSequence;
	private final ArrayList reports;
	private final HexCell coords;
	private final Galaxy stats;
	private final MemberList options;
	private final String galaxyName;

	public TurnReport(RaceDb currentPlanet, RaceDb homePlanet, int turnSequence, ArrayList reports,
			HexCell coords, Galaxy stats, MemberList options, String galaxyName) {
		this.currentPlanet = currentPlanet;
		this.homePlanet = homePlanet;
		this.turnSequence = turnSequence;
		this.reports = reports;
		this.coords = coords;
		this.stats = stats;
		this.options = options;
		this.galaxyName = galaxyName;
	}

	public final RaceDb getCurrentPlanet() {
		return currentPlanet;
	}

	public final RaceDb getHomePlanet() {
		return homePlanet;
	}

	/** The player's race id. */
	public final int getTurnSequence() {
		return turnSequence;
	}

	/** The mail the report brings. */
	public final ArrayList getReports() {
		return reports;
	}

	/** The player's home cell. */
	public final HexCell getCoords() {
		return coords;
	}

	public final Galaxy getStats() {
		return stats;
	}

	/** The empire membership. */
	public final MemberList getOptions() {
		return options;
	}

	public final String getGalaxyName() {
		return galaxyName;
	}
}
