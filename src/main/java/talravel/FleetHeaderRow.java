package talravel;

import app.report.OrderLink;
import galaxy.FleetSummary;
import galaxy.GameState;
import galaxy2.Galaxy;
import galaxy2.HexCell;
import galaxy2.StarSystem;
import game.model.ShipDesign;
import game.view.RaceDb;

import java.awt.Color;
import java.util.Collection;
import java.util.Iterator;

/** A summary row in the ship list that gives information about a fleet. 
 */
public class FleetHeaderRow implements ListRow {
	private String fleetName;
	private boolean atHome;
	private int otherCount;
	private int ownCount;
	private boolean hasFleet;
	private boolean hasOrders;
	private int totalCount;
	private HexCell position;
	private boolean hasColony;
	private boolean isTarget;
	private boolean deep;
	
	/** Creates a fleet row for a particular star system and
	 * player, taking its ships from the supplied database.
	 */
	public static final FleetHeaderRow createFleet(RaceDb rdb, HexCell cellRef, 
			int playerId, Galaxy g, boolean isDeep) {
		return createFleetWithShips(rdb, cellRef, playerId, g, rdb.getShipsAt(cellRef), isDeep);
	}
	/** Creates a fleet row for list of ships at a particular location.
	 * @param isDeep indicates if this fleet is based on the deep search, 
	 * it is false if it is based on the shallow search.
	 */
	public static final FleetHeaderRow createFleetWithShips(
			RaceDb rdb, HexCell cellRef, int playerId, Galaxy g, 
			Collection shipsAtSquare, boolean isDeep) {
		// Home falls back to cell (0, 0) when there are no turn details for the player.
		HexCell playerHome = new HexCell(0, 0);
		if (rdb != null) {
			OrderLink link = rdb.getRaceTurnDetails(playerId);
			if (link != null) {
				playerHome = link.getOrder().getLocation();
			}
		}
		int ownCount = 0;
		int otherCount = 0;
		boolean isRichTarget = false;
		boolean hasColony = rdb.hasColony(cellRef);			
		boolean hasFleet = rdb.hasFleet(cellRef);
		for (Iterator shipEnum = shipsAtSquare.iterator(); shipEnum.hasNext(); ) {
			ShipDesign s = (ShipDesign)shipEnum.next();			
			// Only combat-mode ships count, each adding its base capacity to the own or the other
			// tally.
			if (s.isCombatMode()) {
				if (s.getOwnerId() == playerId) {
					ownCount += s.getBaseCapacity();
				} else {
					otherCount += s.getBaseCapacity();
				}				
			}			
		}
		GameState gs = rdb.getGalaxy();
		if (gs != null) {
			FleetSummary fs = gs.getFleet(cellRef);
			if (fs != null) {
				// A fleet summary overrides the tally: others are total ship cost minus own
				// capacity, e.g. cost 30 with own 12 gives 18.
				otherCount = fs.getShipCost() - ownCount;
			}
		}
		boolean isHome = cellRef.equals(playerHome);
		StarSystem s = g.getSystem(cellRef.getQ(), cellRef.getR());
		int systemRich = 0;
		if (s != null) {
			// Richness is doubled, e.g. richness 3 gives 6.
			systemRich = s.getRichness()*2;
			isRichTarget = s.isRich();
		}
		String name = "Galactic";
		if (s != null) {
			name = s.getName();
		}
		boolean hasOrders = rdb.getRaceTurnDetails(playerId) != null
				&& rdb.getRaceTurnDetails(playerId).getOrder().getTasksAt(cellRef).size() > 0;
		FleetHeaderRow result = new FleetHeaderRow(name, isHome,
				otherCount, ownCount, systemRich,
				hasFleet, hasOrders, cellRef, 
				isRichTarget, isDeep, hasColony);
		return result;
	}	

	/**
	 * Placeholder row for ships not at a system: all counts zero, no flags set, position (0, 0).
	 */
	public FleetHeaderRow(String grpName) {
		this.fleetName = grpName;
		this.atHome = false;
		this.otherCount = 0;
		this.ownCount = 0;
		this.totalCount = 0;
		this.hasFleet = false;
		this.hasOrders = false;
		this.position = new HexCell(0, 0);
		this.isTarget = false;
		this.deep = false;
		this.hasColony = false;
	}

	public FleetHeaderRow(String fn, boolean atHome, int otherCt, int ownCt, int total, 
			boolean hasFleet, boolean hasOrders, HexCell sysPos,
			boolean isTarget, boolean deep, boolean hasColony) {
		this.fleetName = fn;
		this.atHome = atHome;
		this.otherCount = otherCt;
		this.ownCount = ownCt;
		this.totalCount = total;
		this.hasFleet = hasFleet;
		this.hasOrders = hasOrders;
		this.position = sysPos;
		this.isTarget = isTarget;
		this.deep = deep;
		this.hasColony = hasColony;
	}
	
	public final String getFleetName() {
		return fleetName;
	}

	/** Returns true when this row is the placeholder 'Galactic'
	 * section for ships not at a star system.
	 * @return true iff this is the 'galactic' section.
	 */
	public final boolean isGalactic() {
		// Compares the name only, so any row named exactly "Galactic" counts.
		return fleetName.equals("Galactic");
	}
		
	public final int getOtherCount() {
		return otherCount;
	}

	public final int getOwnCount() {
		return ownCount;
	}

	public final int getTotalCount() {
		return totalCount;
	}

	public final boolean hasFleet() {
		return hasFleet;
	}

	public final boolean hasOrders() {
		return hasOrders;
	}

	public final HexCell getPosition() {
		return position;
	}

	public final boolean isTarget() {
		return isTarget;
	}

	public final boolean isDeep() {
		return this.deep;
	}
	
	/** Returns the appropriate colour code to use when rendering this item.
	 */
	public final Color getColor() {
		// Order matters: own ships win (dark red when others are also present), then a colony,
		// then other ships, then the default.
		if (getOwnCount() > 0) {
			if (getOtherCount() > 0) {
				return SpaceObjectRenderer.RED_DARK;
			}
			return SpaceObjectRenderer.RED_BRIGHT;
		}
		if (this.hasColony) {
			return SpaceObjectRenderer.YELLOW_DARK;
		}
		if (getOtherCount() > 0) {
			return SpaceObjectRenderer.GREEN_DARK;
		}

		return SpaceObjectRenderer.GREEN_DARK_ALT;
	}
}
