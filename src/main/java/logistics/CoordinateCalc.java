package logistics;

import game.model.Player;
import galaxy2.Galaxy;
import galaxy2.HexCell;

import java.util.Iterator;

/**
 * Finds free cells on the galactic map.
 */
public final class CoordinateCalc {

	private CoordinateCalc() {
	}

	/**
	 * The nearest cell to x,y, ring by ring, that is on the map, holds no system and none of the
	 * race's units out on the map. The cell itself is returned if no ring has one.
	 */
	public static HexCell relocate(Galaxy galaxy, int x, int y, Player race) {
		HexCell centre = new HexCell(x, y);
		int maxRing = Math.max(galaxy.getWidth(), galaxy.getHeight());
		for (int r = 1; r <= maxRing; r++) {
			for (Iterator i = centre.ring(r).iterator(); i.hasNext();) {
				HexCell cell = (HexCell) i.next();
				if (galaxy.isInside(cell.getX(), cell.getY()) && galaxy.getSystem(cell.getX(), cell.getY()) == null
						&& race.getUnitsAt(cell, true, false).isEmpty()) {
					return cell;
				}
			}
		}
		return centre;
	}
}
