/*
 * Holds the current map state (galaxy, the tile grid of the selected star system, the selected
 * cell and a game calendar) and derives per-cell display data from it. setGalaxy must come before
 * setLocation, which loads the grid of a system found at that cell. updateFleet then moves the
 * calendar, refreshes the grid and writes turn details and route marks into it. rebuildMarkers
 * separately runs a path search from the race order's location and flags galaxy cells by search
 * depth and richness, keeping one SearchNode per cell key for getMarker. Heat, repair and scramble
 * queries return 0 or false while no grid is loaded.
 */
package game.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import app.report.OrderLink;
import game.model.Player;
import game.model.Ship;
import game.view.RaceDb;
import galaxy2.Galaxy;
import galaxy2.HexCell;
import galaxy2.MapTile;
import galaxy2.StarSystem;
import galaxy2.TileGrid;
import galaxy2.TimeFactory;
import gametime.GameCalendar;
import search.PathFinder;
import search.SearchNode;

/***
 * Glue class that bolts all the game objects together.
 */
public class Game {
	
	private TileGrid grid;
	private Galaxy galaxy;
	private StarSystem system;
	/**
	 * Maps a cell's toKey value to its SearchNode; rebuildMarkers replaces it whole and getMarker
	 * reads it, giving null for cells with no entry.
	 */
	private HashMap searchNodes = new HashMap ();
	
	private GameCalendar calendar;
	private HexCell currentCell;
	private boolean galactic = true;
	private SystemFilter filter = new SystemFilter();
	
	public final void setGalaxy(Galaxy aGalaxy) {
		galaxy = aGalaxy;
	}
	public final boolean hasSystem () {
		return system != null;
	}
	public final String getSystemName() {
		if (system == null) {
			return "Galactic";
		} else {
			return system.getName();
		}
	}
	public final HexCell getLocation() {
		return currentCell;
	}
	public final void setLocation(HexCell aCurrentCell) {
		currentCell = new HexCell(aCurrentCell);
		// setGalaxy must have been called first, since a null galaxy throws here. When no system
		// sits at the cell, the old grid is kept.
		system = galaxy.getSystem(currentCell.getX(), currentCell.getY());
		if (system != null) {
			loadSystem();
		}
	}
	
	public final boolean hasMap() {
		// True once either a galaxy or a system grid is set; reset clears both.
		return grid != null || galaxy != null;
	}
	
	
	public final void reset () {
		grid = null;
		galaxy = null;
		currentCell = null;
		system = null;
		galactic = true;
	}
	
	public final void setGalactic (boolean newGalactic, int time) {
		galactic = newGalactic;
		if (galactic) {
			// The calendar is rebuilt only for the galactic map; a system view keeps the old one.
			calendar = TimeFactory.create(time);
		}
	}
	
	public final boolean isGalactic() {
		return galactic;
	}
	
	
	public final TileGrid getTileGrid () {
		return grid;
	}
	public final Galaxy getGalaxy () {
		return galaxy;
	}
	public final StarSystem getSystem() {
		return system;
	}
	public final int getHeat (HexCell cell) {
		if (grid == null) {
			return 0;
		}
		return grid.getHeat (cell.getX(), cell.getY());
	}
	public final boolean canRepair (HexCell cell) {
		if (grid == null) {
			return false;
		}
		// Flag 16 is the bit markTiles writes around colony routes, so cells near a route report
		// true here.
		return grid.hasFlag (cell.getX(), cell.getY(), (byte) 16);
	}
	public final boolean isScrambled (HexCell cell) {
		if (grid == null) {
			return false;
		}
		return grid.hasFlag (cell.getX(), cell.getY(), (byte) 1);
	}
	public final StarSystem getSystemAt (HexCell cell) {
		return galaxy.getSystem(cell.getX(), cell.getY());
	}
	
	/**
	 * Marks grid areas for the given turn's routes at the current cell: tile index i is paired
	 * with getRouteAt(currentCell, i), and a tile with no ship there is still marked when i equals
	 * the order's route index.
	 */
	private void markRouteTiles (TileGrid aGrid, RaceDb aDatabase, int turnIndex) {
		if (aGrid == null) {
			return;
		}
		// displays current turn's colony routes
		OrderLink turn = aDatabase.getRaceTurnDetails(turnIndex);
		if (turn == null) {
			return;
		}
		// Stays -1 unless the order sits at the current cell, so then no tile index can match it.
		int routeIndex = -1;
		if (turn.getOrder().getLocation().equals(currentCell)) {
			routeIndex = turn.getOrder().getRouteIndex();
		}
		int i = 0;
		for (MapTile tile : (Vector<MapTile>) aGrid.getTiles()) {
			Ship sh = turn.getOrder().getRouteAt (currentCell, i);
			if (sh != null) {
				markTiles (aGrid, sh.getColonists(), tile);
			} else if (i == routeIndex) {
				markTiles (aGrid, 1000, tile);
			}
			i++;
		}
	}
	private void markTiles (TileGrid aGrid, int size, MapTile tile) {
		HexCell cell = tile.getAnchor();
		// Spread is one more than the cell count for the tile's level, and a size below 5 shrinks
		// it to the anchor cell alone; the 1000 passed for the selected route always keeps the
		// full spread.
		int spread = 1 + TileGrid.totalCellsFor (tile.getLevel());
		if (size < 5) {
			spread = 1;
		}
		if (aGrid == null || cell == null) {
			return;
		}
		aGrid.markArea (cell.getX(), cell.getY(), spread, (byte) 16);
	}
	public final void loadSystem () {
		if (currentCell ==  null) {
			return;
		}
		StarSystem sys = galaxy.getSystem(currentCell.getX(), currentCell.getY());
		if (sys == null) {
			return;
		}
		// Clearing the calendar makes the next updateFleet build a fresh one from its current
		// time.
		grid = sys.createPlanets();
		calendar = null;
	}
	/***
	 * Writes database into tile grid cells.
	 * 
	 * @param aReset clears time flow
	 * @param aCurrentTime set new time from
	 * @param howFar advance/retreat time by # of turns
	 * @param aDatabase database to get details from
	 */
	public final void updateFleet (boolean aReset, int aCurrentTime, int howFar, RaceDb aDatabase, int turnIndex) {
		// A calendar is built from aCurrentTime only when none exists or aReset is set; otherwise
		// howFar moves the existing one.
		if (calendar == null || aReset) {
			calendar = TimeFactory.create(aCurrentTime);
		}
		if (howFar < 0) {
			// Negative steps go back one retreat call per turn, so howFar = -3 calls retreat three
			// times, while a positive howFar goes to advance in a single call; time moves even
			// when no grid is loaded.
			for (int i = 0; i > howFar; i--) {
				calendar.retreat ();
			}
		}
		if (howFar > 0) {
			calendar.advance (howFar);
		}
		if (grid == null) {
			return;
		}
		grid.refresh (calendar);
		grid.applyAll(aDatabase.getTurnDetailsAt(currentCell));
		markRouteTiles (grid, aDatabase, turnIndex);
		OrderLink link = aDatabase.getRaceTurnDetails(turnIndex);
		if (link != null) {
			link.getOrder().updateInRange(grid, currentCell);
		}
	}
	public final int getElapsedTicks() {
		if (calendar == null) {
			return 0;
		}
		return calendar.getTicks();
	}
	/***
	 * Fills galaxy cells that can be reached (moved to) this round.
	 * 
	 * @param aDatabase database from the current turn
	 */
	public final void rebuildMarkers (RaceDb aDatabase, int aTurnIndex) {
		if (galaxy == null) {
			return;
		}
		// Clears all six marker bits, 1 through 32, that this method sets below.
		galaxy.clearFlags((byte) 1);
		galaxy.clearFlags((byte) 2);
		galaxy.clearFlags((byte) 4);
		galaxy.clearFlags((byte) 8);
		galaxy.clearFlags((byte) 16);
		galaxy.clearFlags((byte) 32);
		
		byte marker = 1;
		// finds reachable cells
		OrderLink link = aDatabase.getRaceTurnDetails (aTurnIndex);
		Collection processed = new ArrayList ();
 		Collection rich = new ArrayList ();
 		
		// The turn details for aTurnIndex must exist, since the order is read from link without a
		// null check; the search starts at that order's location.
		PathFinder engine = new PathFinder (link.getOrder().getLocation(), link.getOrder().getFinishedTasks());
		engine.findPaths(galaxy, processed, rich);
		
		// hunts for rich systems in reach
		HashMap countMap = new HashMap ();
		Iterator it = rich.iterator();
		while (it.hasNext ()) {
			SearchNode node = (SearchNode) it.next();
			HexCell spot = node.getNode();
			galaxy.setFlag (spot.getX(), spot.getY(), (byte) 32, true);
			// Rich nodes go into countMap first, so a processed node at the same key replaces them
			// in the loop below.
			countMap.put (spot.toKey(), node);
		}

		// tags galaxy cells
		it = processed.iterator();
		while (it.hasNext()) {
			SearchNode node = (SearchNode) it.next();
			HexCell spot = node.getNode();
			countMap.put (spot.toKey(), node);
			marker = 1;
			// Depth picks one bit per range ring: depth 3 gives 4, and any depth outside 1 to 4
			// gives 16; a reached node also gets 16 whatever its depth.
			switch (node.getDepth()) { // sets range cones
				case 1:
					marker = 1;
					break;
				case 2:
					marker = 2;
					break;
				case 3:
					marker = 4;
					break;
				case 4:
					marker = 8;
					break;
				default:
				    marker = 16;
				    break;
			}
			if (node.isReached()) {
			    marker = 16;
			}
			galaxy.setFlag (spot.getX(), spot.getY(), marker, true);
		}
		// marks tiles with rich planets
		for (int gx = 0; gx < galaxy.getWidth(); gx++) {
			for (int gy = 0; gy < galaxy.getHeight(); gy++) {
				StarSystem sys = galaxy.getSystem(gx, gy);
				if (sys == null) {
					continue;
				}
				if (!sys.isRich()) {
					continue;
				}
				HexCell cell = new HexCell(gx, gy);
				galaxy.setFlag (cell.getX(), cell.getY(), (byte) 32, true);
				Integer key = cell.toKey ();
				SearchNode node = (SearchNode) countMap.get (key);
				// A rich system the search did not cover gets a newly built node, while one
				// already found is kept and has setPruned(true) applied.
				if (node == null) {
					countMap.put (key, new SearchNode (cell, 2, true, false, true));
				} else {
					node.setPruned (true);
				}
			}
		}
		// getMarker keeps reading the previous map until this assignment, made after every node is
		// built.
		searchNodes = countMap;
	}
	public final void setFilterMode (int mode) {
		filter.setMode (mode);
	}
	public final void setFilterPlayer (Player player) {
		filter.setCondition (player);
	}
	public final int getConditionId () {
		Player condition = filter.getCondition();
		if (condition == null) {
			return -1;
		}
		return condition.getId();
	}
	public final boolean matchesFilter (int x, int y, RaceDb aDatabase, int anCurrentTurn, int aTargetTime) {
		// A target time of 0 means the current turn: turn 7 with target 0 is checked as target 7.
		if (aTargetTime == 0) {
			aTargetTime = anCurrentTurn;
		}
		return filter.matches(this, x, y, aDatabase, anCurrentTurn, aTargetTime);
	}
	public final SearchNode getMarker (HexCell aPosition) {
		Integer key = aPosition.toKey ();
		return (SearchNode) searchNodes.get (key);
	}
	public final String describeFleet (HexCell aPoint, boolean shouldHumanise, Player anOrder) {
	    if (anOrder == null) {
	        return "";
	    }
	    int fleetSize = anOrder.sumCosts(aPoint, true);
		// getSystemAt needs the galaxy to be set.
		if (getSystemAt (aPoint) == null) {
			return "";
		}
		ArrayList routes = anOrder.getRoutesAt(aPoint);
		if (routes.size() <= 0) {
			return "";
		}
		int biggestColony = 0, largestTotal = 0;
		for (Ship sh : (ArrayList<Ship>) routes) {
			if (sh.getColonists() > biggestColony) {
				biggestColony = sh.getColonists();
			}
			largestTotal += sh.getColonists();
		}
		// Text appears only when the routes carry colonists: routes with 3 and 5 colonists and a
		// fleet of 12 give "12/8", or with shouldHumanise "Fleet 12, Biggest colony 5, all
		// colonists 8".
		if (largestTotal > 0) {
			if (!shouldHumanise) {
				return "" + fleetSize + "/" + largestTotal;
			}
			return "Fleet " + fleetSize + ", Biggest colony " + biggestColony + ", all colonists " + largestTotal;
		} 
		return "";
	}
}
