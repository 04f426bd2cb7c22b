package builder;

import drones.SystemView;
import game.model.Drone2;
import game.model.MemberList;
import game.model.ShipData;
import game.model.ShipDesign;
import gametime.GameCalendar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Builds what each race with a ship in a system sees there: one line for each ship and drone.
 */
public final class ReportBuilder {

	private ReportBuilder() {
	}

	/**
	 * Race id to the list of lines that race sees. With own, a race's own units are listed too.
	 * Units of races in the same empire as the viewer are marked as such.
	 */
	public static HashMap build(SystemView view, GameCalendar time, boolean own, MemberList empire) {
		ArrayList units = new ArrayList(view.getShips());
		units.addAll(view.getDrones());
		HashMap seen = new HashMap();
		for (Iterator s = view.getShips().iterator(); s.hasNext();) {
			Integer viewer = Integer.valueOf(((ShipDesign) s.next()).getRaceId());
			if (seen.containsKey(viewer)) {
				continue;
			}
			ArrayList lines = new ArrayList();
			for (Iterator u = units.iterator(); u.hasNext();) {
				ShipData unit = (ShipData) u.next();
				if (!own && unit.getRaceId() == viewer.intValue()) {
					continue;
				}
				String kind = unit.isLocked() ? ((Drone2) unit).getTypeName() + " drone" : "ship";
				boolean ally = unit.getRaceId() != viewer.intValue() && empire != null
						&& empire.findByRace(unit.getRaceId()) != null && empire.findByRace(viewer.intValue()) != null;
				lines.add(time + ": " + kind + " " + unit.getTitle() + " of the "
						+ (unit.getListener() == null ? "unknown" : unit.getListener().getRaceName())
						+ (ally ? " (empire)" : "") + " at " + view.getLocation() + " " + unit.getSolarCell());
			}
			seen.put(viewer, lines);
		}
		return seen;
	}
}
