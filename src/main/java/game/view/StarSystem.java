package game.view;

import galaxy.FleetSummary;
import galaxy2.HexCell;
import galaxy2.TimeFactory;
import gametime.GameCalendar;

import java.util.Collection;
import java.util.Iterator;

/**
 * The turn summary of one system in a report: where it is, its name, the tide the report shows
 * (current) and the tide before it (historic), when its owner last opened it, and the fleet
 * summary seen there. The entry at 0,0 is the origin, which carries the galactic tide.
 */
public class StarSystem {

	private int x;
	private int y;
	private String systemName = "";
	private int currTurnGoNum;
	private int histTurnGoNum;
	private int turnLastOpened;
	private FleetSummary fleetInfo;

	public StarSystem() {
	}

	public StarSystem(int x, int y, String systemName, int currTurnGoNum, int histTurnGoNum, int turnLastOpened) {
		this.x = x;
		this.y = y;
		this.systemName = systemName;
		this.currTurnGoNum = currTurnGoNum;
		this.histTurnGoNum = histTurnGoNum;
		this.turnLastOpened = turnLastOpened;
	}

	/** The summary for the cell, or null. */
	public static final StarSystem find(Collection systems, HexCell cell) {
		for (Iterator i = systems.iterator(); i.hasNext();) {
			StarSystem s = (StarSystem) i.next();
			if (s.x == cell.getX() && s.y == cell.getY()) {
				return s;
			}
		}
		return null;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final HexCell getCoords() {
		return new HexCell(x, y);
	}

	public final boolean isOrigin() {
		return x == 0 && y == 0;
	}

	public final String getSystemName() {
		return systemName;
	}

	public final int getCurrTurnGoNum() {
		return currTurnGoNum;
	}

	public final int getHistTurnGoNum() {
		return histTurnGoNum;
	}

	public final int getTurnLastOpened() {
		return turnLastOpened;
	}

	/** More than one race has ships here, so the system is not the player's alone. */
	public final boolean hasOtherRaces() {
		return fleetInfo != null && fleetInfo.getRaceCount() > 1;
	}

	public final GameCalendar getCurrTime() {
		return TimeFactory.create(currTurnGoNum);
	}

	public final GameCalendar getHistTime() {
		return TimeFactory.create(histTurnGoNum);
	}

	public final FleetSummary getFleetInfo() {
		return fleetInfo;
	}

	public final void setFleetInfo(FleetSummary fleetInfo) {
		this.fleetInfo = fleetInfo;
	}
}
