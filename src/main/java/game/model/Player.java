/*
 * Extends the race record with a player's units and trade routes, and answers questions about
 * them: which build tasks sit at a galactic cell, what they cost, what upkeep the fleet owes and
 * whether another ship of a type may be queued. Units live in one list of ShipData and routes in
 * another of Ship. Nearly every query walks a list in order, filters by cell and by the
 * isEditable, isLocked, isInSystem or mode flags, and returns a new list or the first match.
 * Editable items are cast to ShipDesign and locked ones to Drone2, so those flags must agree with
 * each item's class. addItem and addRoute link each entry back to this player, and
 * copyFromPlayerDeep fills both lists with clones of another player's entries. Category views come
 * from a ShipCategories built around this player and are rebuilt on demand, or by refresh once
 * setDirty has marked them stale.
 */
package game.model;

import app.combat.ComponentCatalog;
import app.combat.ComponentType;
import app.report.PlayerInfo;
import fleet.tree.ShipCategories;
import galaxy2.HexCell;
import galaxy2.MapTile;
import galaxy2.TileGrid;
import player.account.PaidPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class Player extends Race {

	/**
	 * Holds designs and drones together as ShipData. addItem replaces an editable entry that has
	 * the same ship id, while other entries are simply appended.
	 */
	private ArrayList items;
	/**
	 * Ship entries for routes. getRoutesAt matches them by system coordinates and getRouteAt by
	 * planet number.
	 */
	private ArrayList routes;
	private ShipCategories shipCategories;
	/**
	 * Set by setDirty and cleared only by refresh, after it has rebuilt the categories.
	 */
	private boolean dirty;

	public Player() {

		super();

		items = new ArrayList();
		routes = new ArrayList();
		// Handed this player. rebuildCategories, rebuildCategoriesWith and the category getters
		// all delegate to this object.
		shipCategories = new ShipCategories(this);
	}

	public final PlayerInfo toPlayerInfo( PaidPlayer paidPlayer ) {

		// The account name, email, password and subscription dates come from paidPlayer, while the
		// player id, motto and race name come from this race. Both trailing flags are always
		// passed as false.
		return new PlayerInfo(getPlayerId(), paidPlayer.getSubscriptionEnd(), paidPlayer.getLastPaid(), paidPlayer.getName(), getMotto(), getRaceName(),
						paidPlayer.getEmail(), paidPlayer.getPassword(), false, false);
	}

	public final void updateInRange( TileGrid map, HexCell system ) {

		MapTile mapTile;
		HexCell anchor;
		int tileCount;
		int i;
		Ship route;
		boolean hasRoute;
		Vector mapTiles;
		Iterator iter;
		ArrayList ships;
		ShipData ship;
		ShipDesign design;
		int distance;

		// The flag pair selects only items inside the system. The list is fetched once and reused for every
		// tile.
		ships = this.getUnitsAt( system, false, true );
		mapTiles = map.getTiles();
		// i is the tile's position in the grid's order and serves as a planet number, both against
		// the home planet and in getRouteAt.
		i = 0;
		iter = mapTiles.iterator();
		while (iter.hasNext()) {

			mapTile = (MapTile) iter.next();

			hasRoute = false;
			// The home planet counts only when the queried system is this race's home system.
			// getLocation builds a fresh HexCell, so equals decides the match.
			if (this.getLocation().equals( system )) {
				if (i == this.getHomePlanetNumber()) {
					hasRoute = true;
				}
			}

			if (!hasRoute) {

				route = this.getRouteAt( system, i );
				hasRoute = (route != null);
				// A crippled route disqualifies the tile even though it exists.
				if (route != null && route.isCrippled()) {
					hasRoute = false;
				}
			}

			// Incremented before the continue below so that skipped tiles still advance the planet
			// number. Moving it after the continue would shift every later tile onto the wrong
			// planet.
			i++;
			if (!hasRoute) {
				continue;
			}

			// Get the anchor offset.
			anchor = mapTile.getAnchor();

			// Find the tile count.
			tileCount = map.totalCellsFor( mapTile.getLevel());

			// Flag each design here by comparing its value at the anchor with the tile count.
			Iterator itemIter = ships.iterator();
			// Each editable ship is set true or false for every qualifying tile, so when several
			// tiles qualify, the last one in grid order decides the flag. If no tile qualifies,
			// ships keep whatever flag they had.
			while (itemIter.hasNext()) {

				ship = (ShipData) itemIter.next();
				if (ship.isEditable()) {
					design = (ShipDesign) ship;
					distance = design.getSolarCell().distance(anchor.getX(), anchor.getY());
					// The flag is set when the ship's distance to the anchor does not exceed the tile
					// count. For example, 3 against a count of 7 gives true, and 8 against 7 gives false.
					if (distance <= tileCount) {
						design.setInCombat(true);
					}
					else {
						design.setInCombat(false);
					}
				}
			}
		}
	}

	public final boolean canBuild( HexCell queueOffset, int shipType ) {

		ComponentType type;

		// The catalog entry's tier is the cap on queued tasks of this type at the cell.
		type = ComponentCatalog.findById(shipType);

		int counter;
		counter = 0;
		// Only tasks from getTasksAt are counted, that is, editable designs in the other mode at
		// this galactic cell.
		Iterator iter = this.getTasksAt(queueOffset).iterator();
		ShipDesign item;
		while (iter.hasNext()) {
			item = (ShipDesign) iter.next();
			if (shipType == item.getShipType()) {
				counter++;
			}
		}

		// The test is strictly less than. With tier 2 and two matching tasks queued, 2 < 2 is
		// false and no more may be built; with one queued, 1 < 2 allows it.
		return (counter < type.getTier());
	}

	/**
	 * Uses the same filter as getTasksAt but ignores the galactic cell, so it gathers such designs
	 * from everywhere.
	 */
	public final ArrayList getFinishedTasks() {

		ShipData item;
		ShipDesign design;
		ArrayList tasks;
		Iterator iter;

		tasks = new ArrayList();
		iter = items.iterator();
		while (iter.hasNext()) {
			item = (ShipData) iter.next();
			// isEditable is checked first because only editable items are cast to ShipDesign.
			if (item.isEditable()) {
				design = (ShipDesign) item;
				if (design.isOtherMode()) {
					tasks.add( design );
				}
			}
		}

		return tasks;
	}

	/**
	 * Returns a new list, in item order, of editable designs in the other mode whose galactic cell
	 * equals queueOffset. The list is empty when nothing matches.
	 */
	public final ArrayList getTasksAt(  HexCell queueOffset ) {

		ShipData item;
		ShipDesign buildTask;
		ArrayList tasks;
		Iterator iter;

		tasks = new ArrayList();
		iter = items.iterator();
		while (iter.hasNext()) {
			item = (ShipData) iter.next();
			if (item.getGalacticCell().equals( queueOffset)) {
				if (item.isEditable()) {
					buildTask = (ShipDesign) item;
					if (buildTask.isOtherMode()) {
						tasks.add( buildTask );
					}
				}
			}
		}

		return tasks;
	}

	/**
	 * outside picks items not inside the system, and inside picks those inside it. Both true
	 * returns every item at the location; both false returns an empty list.
	 */
	public final ArrayList getUnitsAt( HexCell system, boolean outside, boolean inside ) {

		ArrayList units;
		Iterator iter;
		ShipData item;

		units = new ArrayList();
		iter = items.iterator();
		while (iter.hasNext()) {
			item = (ShipData) iter.next();
			// Items at another galactic cell are dropped before either flag is consulted.
			if (!item.getGalacticCell().equals( system )) {
				continue;
			}
			if ((outside && !item.isInSystem()) || (inside && item.isInSystem())) {
				units.add( item );
			}
		}

		return units;
	}

	/**
	 * Sums base capacity over the tasks inside the system at the offset. With no tasks the result is 0.
	 */
	public final int sumCosts( HexCell queueOffset, boolean combatMode ) {

		int cost;
		ArrayList tasks;
		Iterator iter;
		ShipDesign item;

		// combatMode is passed straight through, so true sums only designs in combat mode. For
		// example, capacities 3 and 4 give 7.
		tasks = getReadyTasksAt( queueOffset, combatMode );

		cost = 0;
		iter = tasks.iterator();
		while (iter.hasNext()) {
			item = (ShipDesign) iter.next();
			cost += item.getBaseCapacity();
		}

		return cost;
	}

	/**
	 * Keeps items that are inside the system, editable and at the offset. When combatMode is true, only
	 * designs in combat mode are kept; when false, no mode filter applies.
	 */
	public final ArrayList getReadyTasksAt( HexCell offset, boolean combatMode ) {

		ArrayList tasks;
		Iterator iter;
		ShipData item;
		ShipDesign buildTask;

		tasks = new ArrayList();
		iter = this.items.iterator();
		while (iter.hasNext()) {
			item = (ShipData) iter.next();
			if (!item.isInSystem()) {
				continue;
			}
			if (!item.isEditable()) {
				continue;
			}
			if (!item.getGalacticCell().equals( offset )) {
				continue;
			}
			// The cast is reached only after isEditable has passed.
			buildTask = (ShipDesign) item;
			if (combatMode && !buildTask.isCombatMode()) {
				continue;
			}
			tasks.add( buildTask );
		}

		return tasks;
	}

	/**
	 * Matches on raw system coordinates rather than HexCell.equals, because routes carry their own
	 * systemX and systemY. Returns a new list, empty when no route is at offset.
	 */
	public final ArrayList getRoutesAt( HexCell offset ) {

		ArrayList routesHere;
		Iterator iter;
		Ship route;

		routesHere = new ArrayList();
		iter = this.routes.iterator();
		while (iter.hasNext()) {
			route = (Ship) iter.next();
			if (route.getSystemX() == offset.getX()
							&& route.getSystemY() == offset.getY()) {
				routesHere.add( route );
			}
		}

		return routesHere;
	}

	/**
	 * Returns the first route at offset whose planet number is pl, or null. updateInRange passes
	 * the tile index as pl.
	 */
	public final Ship getRouteAt( HexCell offset, int pl ) {

		Ship route;
		ArrayList routesHere;
		Iterator iter;

		routesHere = getRoutesAt( offset );
		iter = routesHere.iterator();
		while (iter.hasNext()) {
			route = (Ship) iter.next();
			if (route.getPlanetNumber() == pl) {
				return route;
			}
		}

		return null;
	}

	/**
	 * Returns the first route in list order with this id, or null.
	 */
	public final Ship getRouteById( int routeId ) {

		Ship route;
		Iterator iter;

		iter = this.routes.iterator();
		while (iter.hasNext()) {
			route = (Ship) iter.next();
			if (route.getId() == routeId) {
				return route;
			}
		}

		return null;
	}

	/**
	 * Returns the live list. Adding to it directly skips the setOwner link made by addRoute.
	 */
	public final ArrayList getRoutes() {
		return routes;
	}

	/**
	 * Drops the first equal entry only. The owner that addRoute set is left as it was.
	 */
	public final void removeRoute(  Ship route ) {
		this.routes.remove( route );
	}

	/**
	 * No duplicate check is made, so adding the same route twice lists it twice. The owner is set
	 * after the route is in the list.
	 */
	public final void addRoute(  Ship route ) {
		this.routes.add( route );
		route.setOwner( this );
	}

	/**
	 * Builds a new HexCell on each call, so callers must compare it with equals, not ==.
	 */
	public final HexCell getLocation() {
		return new HexCell( this.getSystemX(), this.getSystemY() );
	}

	/**
	 * Counts editable items, inside a system or not.
	 */
	public final int countReadyTasks() {

		ShipData item;
		int count;
		Iterator iter;

		count = 0;
		iter = items.iterator();
		while (iter.hasNext()) {
			item = (ShipData) iter.next();
			if (item.isEditable()) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Counts locked items, which getItemById treats as Drone2.
	 */
	public final int countMarkedItems() {

		int count;
		ShipData item;
		Iterator iter;

		count = 0;
		iter = items.iterator();
		while (iter.hasNext()) {
			item = (ShipData) iter.next();
			if (item.isLocked()) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Each editable design adds at most once: 5 if it is in trade gate mode with no route at its
	 * galactic cell, otherwise its hull class upkeep if its crew is 0. For example, a trade gate
	 * design at a cell without routes plus a crewless design with hull upkeep 3 gives 8.
	 * Non-editable items add nothing.
	 */
	public final int calculateUpkeep() {

		int totalCost;
		ShipData item;
		ShipDesign design;
		Iterator iter;

		totalCost = 0;
		iter = items.iterator();
		while (iter.hasNext()) {

			item = (ShipData) iter.next();

			if (!item.isEditable()) {
				continue;
			}

			design = (ShipDesign) item;
			if (design.isTradeGateMode()) {
				// A single route at the design's cell removes the flat charge.
				if (getRoutesAt( design.getGalacticCell()).size() == 0) {
					totalCost += 5;
				}
			}
			else {
				if (design.getCrew() == 0) {
					totalCost += design.getHullClass().getUpkeep();
				}
			}
		}

		return totalCost;
	}

	/**
	 * Returns the first unit inside the system whose cell there is cell, or null.
	 */
	public final ShipData findUnitAt( HexCell system, HexCell cell ) {

		Iterator iter;
		ArrayList units;
		ShipData item;

		units = getUnitsAt( system, false, true );
		if (units != null) {
			iter = units.iterator();
			while (iter.hasNext()) {
				item = (ShipData) iter.next();
				if (item.isInSystem() && item.getSolarCell().equals( cell)) {
					return item;
				}
			}
		}

		return null;
	}

	/**
	 * decompress calls decodeDesign before the id lookup, and only for editable items.
	 */
	public final void addItem(  ShipData item, boolean decompress ) {

		ShipDesign design;
		ShipDesign existing;

		if (item.isEditable()) {

			design = (ShipDesign) item;

			if (decompress) {
				design.decodeDesign();
			}

			// Remove/replace with same id.
			existing = getTaskById( design.getShipId());
			if (existing != null) {
				this.items.remove( existing );
			}

		}

		// Every item, editable or not, is appended at the end and gets this player as its
		// listener. Non-editable items are not checked for duplicate ids.
		this.items.add( item );
		item.setListener( this );
	}

	/**
	 * Removes the first equal item. Its listener is left unchanged.
	 */
	public final void removeItem(  ShipData item ) {
		items.remove( item );
	}

	/**
	 * Returns the live list, not a copy. getAllUnits and getShips return this same object.
	 */
	public final ArrayList getItems() {
		return items;
	}

	/**
	 * Returns a new list holding only the editable items, cast to ShipDesign.
	 */
	public final ArrayList getTaskItems() {

		ArrayList tasks;
		Iterator iter;
		ShipData item;

		tasks = new ArrayList();
		iter = this.items.iterator();
		while (iter.hasNext()) {
			item = (ShipData) iter.next();
			if (item.isEditable()) {
				tasks.add( (ShipDesign) item );
			}
		}

		return tasks;
	}

	/**
	 * Rebuilds categories with a null list. rebuildCategoriesWith passes an explicit one.
	 */
	public final void rebuildCategories( boolean fleetsAsCategories ) {
		shipCategories.rebuild( fleetsAsCategories, null );
	}

	public final void rebuildCategoriesWith( boolean fleetsAsCategories, ArrayList categories ) {
		shipCategories.rebuild( fleetsAsCategories, categories );
	}

	public final ArrayList getCategoryNames() {
		return shipCategories.getCategoryNames();
	}

	public final ArrayList getCategoryShips( String category ) {
		return shipCategories.getShips( category );
	}

	/**
	 * Returns the first editable design with this ship id, or null. addItem uses it to find the
	 * entry it replaces.
	 */
	public final ShipDesign getTaskById( int shipId ) {

		ShipData item;
		Iterator iter;
		ShipDesign design;

		iter = items.iterator();
		while (iter.hasNext()) {
			item = (ShipData) iter.next();
			if (item.isEditable()) {
				design = (ShipDesign) item;
				if (design.getShipId() == shipId) {
					return design;
				}
			}
		}

		return null;
	}

	/**
	 * Matches getTitle exactly and case-sensitively. The first match in list order wins.
	 */
	public final ShipDesign getTaskByName( String name ) {

		ShipData item;
		Iterator iter;
		ShipDesign design;

		iter = items.iterator();
		while (iter.hasNext()) {
			item = (ShipData) iter.next();
			if (item.isEditable()) {
				design = (ShipDesign) item;
				if (design.getTitle().equals( name)) {
					return design;
				}
			}
		}

		return null;
	}

	/**
	 * Only locked items are examined, and each is cast to Drone2 before its ship id is compared.
	 */
	public final Drone2 getItemById( int droneId ) {

		ShipData item;
		Iterator iter;
		Drone2 drone;

		iter = items.iterator();
		while (iter.hasNext()) {
			item = (ShipData) iter.next();
			if (item.isLocked()) {
				drone = (Drone2) item;
				if (drone.getShipId() == droneId) {
					return drone;
				}
			}
		}

		return null;
	}

	/**
	 * A name is unavailable if any editable item already has it as its title or holds it as its
	 * state's pending name. Non-editable items are not checked.
	 */
	public final boolean isNameAvailable( String name ) {

		ShipData item;
		Iterator iter;
		ShipDesign design;
		boolean nameRecognized;

		nameRecognized = false;
		if (!nameRecognized) {
			iter = items.iterator();
			while (iter.hasNext()) {
				item = (ShipData) iter.next();
				if (item.isEditable()) {
					if (item.getTitle().equals( name)) {
						return false;
					}
					design = (ShipDesign) item;
					if (design.getState() != null) {
						if (design.getState().getPendingName() != null) {
							if (design.getState().getPendingName().equals( name)) {
								return false;
							}
						}
					}
				}
			}
		}

		return true;
	}

	/**
	 * Appends newNote, then strips one leading newline, so a first note of "\nArrived" is stored
	 * as "Arrived". setGenGoMessage caps the result at 2000 characters, which cuts off the end,
	 * where the newest text sits.
	 */
	public final void appendNote( String newNote ) {

		String notes;

		notes = this.getGenGoMessage();
		if (notes == null) {
			notes = "";
		}

		notes += newNote;
		if (notes.startsWith("\n") && notes.length() > 0) {
			notes = notes.substring( 1 );
		}

		this.setGenGoMessage( notes );
	}

	/**
	 * Race.toString names the runtime class, so the output starts with this class's full name.
	 */
	public final String toString() {
		return super.toString();
	}

	public final void copyFromPlayer(  Player copySource ) {
		// Always passes snapshot as true, so items and routes are cloned as well as the race
		// fields.
		copyFromPlayerDeep( copySource, true );
	}

	public final void copyFromPlayerDeep(  Player copySource,
									boolean snapshot ) {

		Iterator itemIter;
		Iterator routeIter;
		ShipData item;
		Drone2 newDrone;
		ShipDesign newDesign;
		ShipDesign design;

		// Race fields are copied whether or not snapshot is set. With snapshot false, nothing else
		// changes.
		super.copyFrom( copySource );

		if (snapshot) {

			itemIter = copySource.getItems().iterator();
			while (itemIter.hasNext()) {

				item = (ShipData) itemIter.next();
				// The source item's listener is pointed back at copySource before the item is
				// cloned.
				item.setListener( copySource );
				// Anything that is not a ShipDesign is cloned as a Drone2.
				if (item instanceof ShipDesign) {

					design = (ShipDesign) item;
					newDesign = new ShipDesign();
					newDesign.copyFrom( design );

					// addItem decodes the clone and makes this player its listener. Existing
					// designs with the same id are replaced, but current drones and routes stay
					// and the clones are appended after them.
					addItem( newDesign, true );
				}
				else {

					newDrone = new Drone2();
					newDrone.copyFrom( (Drone2) item );

					addItem( newDrone, true );
				}
			}

			routeIter = copySource.getRoutes().iterator();
			while (routeIter.hasNext()) {
				Ship route = (Ship) routeIter.next();
				Ship newRoute = new Ship();
				// assignFrom fills the new route, and addRoute then makes this player its owner.
				newRoute.assignFrom( route );
				addRoute( newRoute );
			}
		}
	}

	// Other names of the race's fields and look-ups.

	public final int getId() {
		// getId and getPlayerNumber both return the race id, not getPlayerId.
		return getRaceId();
	}

	public final int getPlayerNumber() {
		return getRaceId();
	}

	public final String getName() {
		return getRaceName();
	}

	/** The race name with its motto, as a heading. */
	public final String getText() {
		// A motto that is empty after trimming gives the race name alone. Otherwise the result is
		// name, colon, space and motto, so "Tarn" and "Onward" give "Tarn: Onward".
		return getMotto().trim().length() == 0 ? getRaceName() : getRaceName() + ": " + getMotto();
	}

	public final int getHomeX() {
		return getSystemX();
	}

	public final int getHomeY() {
		return getSystemY();
	}

	public final int getPlanetNumber() {
		return getHomePlanetNumber();
	}

	/** The home planet is the race's route in its home system. */
	public final int getRouteIndex() {
		return getHomePlanetNumber();
	}

	/** The fleet support the race's colonies give, kept in the race's maximum size. */
	public final int getFleetSupport() {
		return getMaxSize();
	}

	public final int getRaceNumber() {
		// Returns maxSize, the same value as getFleetSupport.
		return getMaxSize();
	}

	public final int getBudget() {
		return getBalance();
	}

	public final int getColorIndex1() {
		return getColour1();
	}

	public final int getColorIndex2() {
		return getColour2();
	}

	public final int getColorIndex3() {
		return getColour3();
	}

	public final ShipDesign findDesignByName( String name ) {
		return getTaskByName( name );
	}

	public final ArrayList getAllUnits() {
		return items;
	}

	public final ArrayList getShips() {
		return items;
	}

	public final ArrayList getCategories() {
		return getCategoryNames();
	}

	public final ArrayList getShipsInCategory( String type ) {
		return getCategoryShips( type );
	}

	/** The colonies at the location. */
	public final ArrayList getChild( HexCell offset ) {
		return getRoutesAt( offset );
	}

	public final ArrayList getColoniesAt( HexCell offset ) {
		return getRoutesAt( offset );
	}

	public final boolean isAllowed( HexCell queueOffset, int shipType ) {
		return canBuild( queueOffset, shipType );
	}

	public final PlayerInfo buildScanResult( PaidPlayer paidPlayer ) {
		return toPlayerInfo( paidPlayer );
	}

	/** Marks the ship categories for a rebuild after a ship's fleet changed. */
	public final void setDirty( boolean dirty ) {
		this.dirty = dirty;
	}

	/** Rebuilds the ship categories if a fleet changed since the last rebuild. */
	public final void refresh() {
		if (dirty) {
			// Rebuilt with fleets as categories, then the flag is cleared, so a second refresh
			// does nothing until setDirty(true) is called again.
			rebuildCategories( true );
			dirty = false;
		}
	}
}
