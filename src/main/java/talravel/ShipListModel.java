package talravel;

import galaxy2.Galaxy;
import galaxy2.HexCell;
import galaxy2.StarSystem;
import game.model.ShipDesign;
import game.ui.Game;
import game.view.RaceDb;
import search.SearchNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.AbstractListModel;

/** List model that holds a list of ships grouped under a header
 * row for each system they are at.
 */
public class ShipListModel extends AbstractListModel {
	/** Turn this off while loading multiple sections of data,
	 * to prevent too many events
	 */
	private boolean notifyOnAdd = true;
	/**
	 * Every public method except getSize throws until init has set groups; getSize returns 0
	 * instead.
	 */
	private Galaxy galaxy;

	/** Database of all ships we know about in the game.
	 */
	private RaceDb raceDb;
	/** Map a system tag to a treeset of ships
	 * at that system
	 */
	private HashMap groups = null;
	/** When true, list rows need to be rebuilt.
	 */
	boolean dirty = false;
	/** Rows calculated from the ship list
	 */
	private ArrayList rows;
	private int playerId;
	private Game game;
	
	public ShipListModel() {
		rows = new ArrayList();
	}

	/** Call before doing anything else with the list model
	 * to initialise all its objects.
	 */
	public final void init(Galaxy galaxy, int playerId, Game game) {
		this.galaxy = galaxy;
		this.playerId = playerId;
		this.game = game;
		groups = new HashMap();
	}
	
	/** Remove the ships that are currently in the list and replace them 
	 * with the supplied list.
	 */
	public final synchronized void setShips(ArrayList newShips, RaceDb raceDb) {
		if (groups == null) {
			throw new RuntimeException("Call init on ship list model before using it.");
		}
		// Suppresses one event per added ship; a single event is fired once loading ends.
		notifyOnAdd = false;
		clearShips();
		for (Iterator en = newShips.iterator(); en.hasNext(); ) {
			ShipDesign newShip = (ShipDesign)en.next();
			addShip(newShip);
		}
		// Set before the event below, because listeners reading rows trigger rebuildRows, which
		// passes raceDb to the header rows.
		this.raceDb = raceDb;
		notifyOnAdd = true;
		fireContentsChanged(ShipListModel.this, newShips.size(), newShips.size());
	}
	
	public final synchronized void addShip(ShipDesign ship) {
		if (groups == null) {
			throw new RuntimeException("Call init on ship list model before using it.");
		}
		// Undeployed ships group under "Galactic", deployed ones under "system name (offset)". A
		// ship marked deployed with no system at its coordinates is reset to undeployed and goes
		// under "Galactic".
		String systemTag = "Galactic";
		if (ship.isDeployed()) {
			StarSystem s = galaxy.getSystem(ship.getX(), ship.getY());
			if (s == null) {
				//ship shown as deployed, but actually hasn't been positioned
				// at a system in the galaxy
				ship.setDeployed(false);
			} else {
				systemTag = galaxy.getSystem(ship.getX(), ship.getY()).getName();
			}
		}
		if (ship.isDeployed()) {
			systemTag += " (" + ship.getGalacticCell() + ")";
		}
		TreeSet shipsHere = (TreeSet)groups.get(systemTag);
		if (shipsHere == null) {
			// Each group is sorted by SystemSortComparator. As a TreeSet, it keeps only one of any
			// ships that comparator treats as equal.
			shipsHere = new TreeSet(new SystemSortComparator(galaxy));
			groups.put(systemTag, shipsHere);
		}
		shipsHere.add(ship);
		// Rows are rebuilt lazily on the next getSize, getElementAt or row look-up.
		dirty = true;
		if (this.notifyOnAdd) {
			fireContentsChanged(this, shipsHere.size(), shipsHere.size());
		}
	}
	
	public final synchronized void clearShips() {
		if (groups == null) {
			throw new RuntimeException("Call init on ship list model before using it.");
		}
		// Size is taken before clearing, so the event covers the rows that were removed.
		int old = getSize();
		groups.clear();
		rows.clear();
		dirty = true;
		fireContentsChanged(ShipListModel.this, 0, old);
	}
	
	@Override
	public final int getSize() {
		if (groups == null) {
			return 0;
		}
		if (dirty) {
			rebuildRows();
		}
		return rows.size();
	}
	
	@Override
	public final synchronized Object getElementAt(int i) {
		if (groups == null) {
			throw new RuntimeException("Call init on ship list model before using it.");
		}
		if (dirty) {
			rebuildRows();
		}
		// Out-of-range indexes give null rather than an exception.
		if ((i < 0) || (i >= rows.size())) {
			return null;
		}		
		return rows.get(i);
	}
	
	/** Finds the ship at a particular item in the list model
	 * @return the ship, or null if list index points to a line that is not
	 * a ship.
	 */
	public final synchronized ShipDesign getShipAt(int index) {
		if (groups == null) {
			throw new RuntimeException("Call init on ship list model before using it.");
		}
		if (dirty) {
			rebuildRows();
		}
		if ((index < 0) || (index >= rows.size())) {
			return null;
		}		
		ListRow r = (ListRow)rows.get(index);
		if (r instanceof ShipRow) {
			return ((ShipRow)r).getShip();
		}
		return null;
	}
	
	/** Finds the fleet position at a particular item in the list model
	 * @return position of the fleet, or null if list index points to a line that is not
	 * a fleet header.
	 */
	public final synchronized HexCell getFleetAt(int index) {
		if (groups == null) {
			throw new RuntimeException("Call init on ship list model before using it.");
		}
		if (dirty) {
			rebuildRows();
		}
		if (index >= rows.size()) {
			return null;
		}
		if (index < 0) {
			return null;
		}
		ListRow r = (ListRow)rows.get(index);
		if (r instanceof FleetHeaderRow) {
			return ((FleetHeaderRow)r).getPosition();
		}
		return null;
	}
	
	/**
	 * Matches by id, so another object for the same ship is still found; returns -1 when absent.
	 */
	public final int indexOfShip(ShipDesign ship) {
		if (dirty) {
			rebuildRows();
		}
		int rowIndex = -1;
		for (Iterator en = rows.iterator(); en.hasNext(); ) {
			rowIndex++;
			ListRow r = (ListRow)en.next();
			if (r instanceof ShipRow) {
				ShipDesign sd = ((ShipRow)r).getShip();
				if (sd.getId() == ship.getId()) {
					return rowIndex;
				}
			}
		}
		return -1;
	}
	
	public final int indexOfFleet(HexCell fleet) {
		if (dirty) {
			rebuildRows();
		}
		int rowIndex = -1;
		for (Iterator en = rows.iterator(); en.hasNext(); ) {
			rowIndex++;
			ListRow r = (ListRow)en.next();
			if (r instanceof FleetHeaderRow) {
				if (((FleetHeaderRow)r).getPosition().equals(fleet)) {
					return rowIndex;
				}
			}
		}
		return -1;
	}

	private synchronized void rebuildRows() {
		rows.clear();
		// Group tags are ordered by plain String order, so "Galactic" sits among the system names
		// by its spelling.
		TreeSet sortedSystems = new TreeSet();
		for (Iterator sysEnum = groups.keySet().iterator(); sysEnum.hasNext(); ) {
			String systemTag = (String)sysEnum.next();
			sortedSystems.add(systemTag);			
		}
		for (Iterator en = sortedSystems.iterator(); en.hasNext(); ) {
			String systemTag = (String)en.next();
			TreeSet shipList = (TreeSet)groups.get(systemTag);
			//for empty systems, do nothing
			if (shipList.size() > 0) {				
				boolean first = true;
				for (Iterator shipEnum = shipList.iterator(); shipEnum.hasNext(); ) {
					ShipDesign s = (ShipDesign)shipEnum.next();
					// The header is built from the first ship. Every ship in a group shares one
					// tag, so all share its deployed state and offset.
					if (first) {
						first = false;
						SearchNode marker = game.getMarker(s.getGalacticCell());
						// With no marker the fleet is treated as coming from the deep search.
						boolean isDeep = true;
						if (marker != null) {
							isDeep = marker.isDeep();
						}
						FleetHeaderRow newRow = null;
						if (s.isDeployed()) {
							newRow = FleetHeaderRow.createFleetWithShips(
									this.raceDb, s.getGalacticCell(), this.playerId, 
									this.galaxy, shipList, isDeep);
						} else {
							newRow = new FleetHeaderRow("Galactic");
						}
						rows.add(newRow);
					}
					// A ship is flagged only when deployed and its marker comes from the shallow
					// search.
					boolean flagged = false;					
					if (s.isDeployed() && (game != null)) {
						SearchNode marker = game.getMarker(s.getGalacticCell());
						if (marker != null) {
							if (!marker.isDeep()) {
								flagged = true;
							}
						}
					}
					rows.add(new ShipRow(s, flagged));
				}
			}
		}
		dirty = false;
	}
}
