package flagship;

import game.model.ShipData;
import game.model.ShipDesign;
import game.view.RaceDb;

import java.util.Iterator;

/**
 * Finds the flag ship of a ship's owner; the fleet keeps a single one.
 */
public class FlagShipFinder {

	/** The owner's ship that carries the flag, or null. */
	public final ShipDesign findFlagShip(ShipDesign ship, RaceDb db) {
		for (Iterator i = db.getRaceTurnDetails(ship.getRaceId()).getOrder().getItems().iterator(); i.hasNext();) {
			ShipData unit = (ShipData) i.next();
			if (unit.isEditable() && ((ShipDesign) unit).isFlagShip()) {
				return (ShipDesign) unit;
			}
		}
		return null;
	}
}
