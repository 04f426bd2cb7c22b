package talravel;

import game.model.ShipDesign;

/** A line in the ship list for a single ship.
 */
public class ShipRow implements ListRow {
	private ShipDesign ship;
	private boolean flagged;
	/**
	 * flagged is set by ShipListModel for deployed ships whose marker comes from the shallow
	 * search.
	 */
	public ShipRow(ShipDesign s, boolean flagged) {
		this.ship = s;
		this.flagged = flagged;
	}
	public final ShipDesign getShip() {
		return ship;
	}
	public final boolean isFlagged() {
		return flagged;
	}
}
