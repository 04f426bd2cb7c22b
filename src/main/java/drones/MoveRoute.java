package drones;

import game.model.Drone2;
import game.model.ShipData;
import game.model.ShipDesign;
import game.model.TargetKind;
import galaxy2.HexCell;
import galaxy2.MapTile;
import galaxy2.TileGrid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Checks and trims the move routes of ships and drones, removing hexes from the end of
 * a route to avoid landing on other ships, drones or blocked tiles, and trimming routes
 * to the move points available under the grid's heat.
 */
public class MoveRoute
{
	private TileGrid grid;

	/**
	 * Constructor
	 * @param grid The TileGrid containing the galaxy info
	 */
	public MoveRoute( final TileGrid grid )
	{
		this.grid = grid;
	}

	/**
	 * Get the minimum distance of a hex as the grid computes it
	 * @param hex which hex to get the cost for moving to
	 * @return the grid's minimum distance for the hex
	 */
	public final int getHexCost( final HexCell hex )
	{
		return this.grid.minDistanceTo( hex );
	}

	/**
	 * Remove hexes from the end of a unit's route while the last hex would land on a
	 * locked or active tile (for drones other than harbour drones), on another ship's
	 * final hex, or on another drone's final hex. If a stationary drone's route ended on
	 * its destination, the destination is moved to the new route end.
	 * @param unit The moving unit to potentially truncate
	 * @param drone The drone moving, or null
	 * @param state The game state containing the other ships and drones
	 */
	public final void truncateRoute( final ShipData unit, final Drone2 drone, final SystemView state )
	{
		boolean updateDest = false;

		ShipDesign ship = null;
		Drone2 locked = null;

		ArrayList route;
		// A locked unit is treated as a drone and cast to Drone2. Any other unit is treated as a
		// ship.
		if ( unit.isLocked() )
		{
			locked = ( Drone2 ) unit;
			route = locked.getOrders().getMoveRoute().getRoute();

			// if the route of a stationary drone ends on its destination, keep them matched
			if ( ! locked.isMobile() )
			{
				// A drone with no route counts as ending on its current hex.
				HexCell hex = locked.getSolarCell();
				if ( route.size() > 0 ) { hex = ( HexCell ) route.get( route.size() - 1 ); }
				if ( hex.equals( locked.getOrders().getDestination() ) ) {
				    updateDest = true;
				}
			}
		}
		else
		{
			ship = ( ShipDesign ) unit;
			route = ship.getState().getMove().getRoute();
		}

		// check the route end, hex by hex, for collisions
		HashMap dronesSmashed = new HashMap();
		if ( route.size() > 0 )
		{
			boolean ok = true;
			// This walks back from the route end and stops at the first hex that causes no
			// removal. ok is reset for each hex and set again only when that hex is removed, so
			// hexes before a free hex are never checked.
			for ( int i = route.size() - 1; i >= 0 && ok; i-- )
			{
				ok = false;
				final HexCell hex = (( HexCell ) route.get( i ));

				// check for a locked or active tile, and if necessary truncate route
				MapTile tile = this.grid.firstTileAt( hex );
				if ( tile != null )
				{
					if ( drone == null )
					{
						// without a drone tiles do not block
					}
					else if ( tile != null && ( tile.isLocked() || tile.isActive() ) )
					{
						// Drones of type 7 are not truncated. They are recorded as hitting the
						// tile and then still checked against ships.
						if ( drone.getDroneType() != 7 )
						{
							unit.appendText("\nMove route truncated to avoid landing on " + tile.getSource().getName() + ".");
							route.remove( i );
							ok = true;
							continue;
						}
						else {
							// harbour drones hit the tile
							dronesSmashed.put( locked, "hit" );
						}
					}
				}

				// now check if we are landing on another ship
				for ( Iterator iterator = state.getShips().iterator(); iterator.hasNext(); )
				{
					final ShipDesign other = ( ShipDesign ) iterator.next();
					// For a drone, ship is null, so no ship is skipped here.
					if ( other == ship ) { continue; }		// skip me

					// A drone aimed at a ship does not avoid that ship. It is recorded as a hit,
					// and that ship's hex is not tested.
					if ( unit.isLocked()
						&& locked.getOrders().getTargetKind() == TargetKind.TARGET_SHIP
						&& other.getShipId() == locked.getOrders().getTargetId() )
					{
						dronesSmashed.put( locked, "hit" );
						continue;
					}

					ArrayList otherRoute = other.getState().getMove().getRoute();
					// Another unit's end hex is its last route hex, or its current hex when it has
					// no route.
					HexCell endHex = other.getSolarCell();
					if ( otherRoute != null && otherRoute.size() > 0 ) {
					    endHex = ( HexCell ) otherRoute.get( otherRoute.size() - 1 );
					}
					if ( hex.equals( endHex ) )
					{
						unit.appendText("\nMove route truncated to avoid landing on ship " + other.getTitle() + ".");
						route.remove( i );
						ok = true;
						break;
					}
				}
				if ( ok ) { continue; }

				// else check all other drones
				if ( ! ok && ( locked == null || ! dronesSmashed.containsKey( locked ) ) )
				{
					for ( Iterator iterator = state.getDrones().iterator(); iterator.hasNext(); )
					{
						final Drone2 other = ( Drone2 ) iterator.next();
						if ( other == locked ) { continue; }

						ArrayList otherRoute = other.getOrders().getMoveRoute().getRoute();
						HexCell endHex = other.getSolarCell();
						if ( otherRoute != null && otherRoute.size() > 0 ) {
						    endHex = ( HexCell ) otherRoute.get( otherRoute.size() - 1 );
						}
						if ( hex.equals( endHex ) )
						{
							unit.appendText("\nMove route truncated to avoid landing on " + other.getTitle() + " drone.");
							route.remove( i );
							ok = true;
							break;
						}
					}
				}
			}		// end for each route hex

			// if hex got changed, then update the drone destination too
			if ( updateDest )
			{
				// The destination moves only when the route end changed, and both locked and drone
				// get the new hex.
				HexCell hex = locked.getSolarCell();
				if ( route.size() > 0 ) { hex = ( HexCell ) route.get( route.size() - 1 ); }
				if ( ! hex.equals( locked.getOrders().getDestination() ) )
				{
					locked.appendText( "\nDrone final destination hex changed from " + locked.getOrders().getDestination() + " to " + hex + "." );
					locked.getOrders().setDestX( hex.getX() );
					locked.getOrders().setDestY( hex.getY() );

					drone.getOrders().setDestX( hex.getX() );
					drone.getOrders().setDestY( hex.getY() );
				}
			}
		}
	}	// end truncateRoute

	/**
	 * Trim a ship's route to the move points it has and set its move cost and remainder.
	 * @param ship
	 * @param msg
	 * @return boolean true if the move got shortened
	 */
	public final boolean trimShipMove( final ShipDesign ship, final StringBuffer msg )
	{
		// check for route too long
		if ( ! ship.isInSystem() ) { return trimOverlongMove( ship, msg ); }

		// trimRoute trims this list in place, so setRoute hands the same list back.
		ArrayList route = ship.getState().getMove().getRoute();
		final int initlen = route.size();
		int moves;
		if ( ship.hasCombatWeapons() )
		{
			// move on shield power, with no move cost
			ship.getState().getMove().setMoveCost( 0 );
			ship.getState().getMove().setMoveRemainder( 0 );
			moves = trimRoute( route, ship.countShieldPower(), ship, msg );
			if ( initlen != route.size() )
			{
				ship.getState().getMove().setRoute( route );
				return true;
			}
		}
		else
		{
			// otherwise move as much as possible
			int pwr = ship.countPowerOutput( false ) - ship.countPoweredSlots( false );
			pwr = ship.clampBoost( pwr );
			int freeSlots = ship.getFreeSpace( false );
			// Free slots are capped at twice the power. With power 6, 20 free slots become 12 and
			// give 18 moves, while 10 free slots stay and give 16.
			if ( freeSlots > pwr * 2 ) { freeSlots = pwr * 2; }
			moves = pwr + freeSlots;
			moves = trimRoute( route, moves, ship, msg );
			int rem = 0;
			// moves beyond the power are kept as remainder
			if ( moves > pwr )
			{
				rem = moves - pwr;
				moves = pwr;
			}
			int cost = ship.getSlotsNeeded( moves );
			ship.getState().getMove().setMoveCost( cost );
			ship.getState().getMove().setMoveRemainder( rem );
			if ( initlen != route.size() )
			{
				ship.getState().getMove().setRoute( route );
				return true;
			}
		}
		return false;
	}

	private boolean trimOverlongMove( final ShipDesign ship, final StringBuffer msg )
	{
		boolean isTrimmed = false;
		ArrayList route = ship.getState().getMove().getRoute();
		final int initlen = route.size();
		ship.getState().getMove().setMoveCost( 1 );     // whatever they sent, it's now a 1-slot move
		ship.getState().getMove().setMoveRemainder( 0 );
		// Only routes longer than the max slot count are cut, from the end. Shorter routes only
		// get the cost reset.
		if ( initlen > ship.getMaxSlotCount() )
		{
			while ( route.size() > ship.getMaxSlotCount() ) {
			    route.remove( route.size() - 1 );
			}
			msg.append( "\nDetected illegal overlong galactic move - how did you do that?");
			isTrimmed = true;
		}
		return isTrimmed;
	}

	/**
	 * Trim a drone's route to its move points.
	 * @param drone
	 * @param msg
	 * @return boolean true if the move got shortened
	 */
	public final boolean trimDroneMove( final Drone2 drone, final StringBuffer msg )
	{
		boolean changedRoute = false;
		ArrayList route = drone.getOrders().getMoveRoute().getRoute();

		int budget = drone.getMovePoints();
		final int initlen = route.size();
		trimRoute( route, budget, drone, msg );

		if ( initlen != route.size() )
		{
			drone.getOrders().getMoveRoute().setRoute( route );
			changedRoute = true;
		}
		return changedRoute;
	}

	/**
	 * Trim the route to the hexes the unit can pay for.
	 * @param route to trim
	 * @param moves points of movement the unit has to move
	 * @param unit the moving unit
	 * @param msg The info message to display
	 * @return total move cost used
	 */
	private int trimRoute( final ArrayList route, int moves, final ShipData unit, final StringBuffer msg )
	{
		int totMoves = 0;
		ArrayList newHexes = new ArrayList();
		for ( Iterator iterator = route.iterator(); iterator.hasNext(); )
		{
			final HexCell cell = ( HexCell ) iterator.next();
			int cost = unit.getEntryCost( grid.getHeat( cell.getX(), cell.getY() ) );
			// The route is cut at the first hex it cannot afford, even if a later hex would be
			// cheaper. Example: 5 points and costs 2, 2, 2 keep two hexes and return 4.
			if ( moves < cost )
			{
				// can't afford this hex, finish the move here
				msg.append( "\nMove route truncated due to gravity or gravstar drones (from "
											+ route.size() + " hexes to " + newHexes.size() );
				break;
			}
			totMoves += cost;
			moves -= cost;
			newHexes.add( cell );
		} // endfor

		// Clearing and refilling keeps the caller's list object, and the callers compare its size
		// afterwards.
		route.clear();
		route.addAll( newHexes );
		return totMoves;
	}

	/**
	 * Extract the move cost from a ships saved route.
	 * @param ship the ship to get the route from.
	 * @return int the summed move cost of the route hexes.
	 */
	public final int getShipMoveCost( final ShipDesign ship )
	{
		int totMoves = 0;
		ArrayList route = ship.getState().getMove().getRoute();
		for ( Iterator iterator = route.iterator(); iterator.hasNext(); )
		{
			final HexCell cell = ( HexCell ) iterator.next();
			// Cost per hex is the ship's entry cost for the heat, the same rule trimRoute uses.
			int cost = ship.getEntryCost( grid.getHeat( cell.getX(), cell.getY() ) );
			totMoves += cost;
		}
		return totMoves;
	}

	/**
	 * Roughly count how many jumps to get to a point for a ship that can jump x hexes.
	 * @param orig The HexCell as the original origin point, not the current hex
	 * @param moveDest The destination
	 * @param jumpDist The move points available per jump
	 * @return int the jumps it takes, or -1 if a hex costs more than a full jump
	 */
	public final int countJumps( final HexCell orig, final HexCell moveDest, int jumpDist )
	{
		int fullDist = jumpDist;
		// Example: 3 points per jump and heats 0, 1, 0 give costs 1, 2, 1. The third hex starts
		// jump 2 with 2 points left, giving 2. The jump under way counts from the start, so an
		// empty path gives 1.
		int jumps = 1;

		ArrayList route = orig.pathTo( moveDest.getX(), moveDest.getY() );
		for ( Iterator iterator = route.iterator(); iterator.hasNext(); )
		{
			final HexCell cell = ( HexCell ) iterator.next();
			int cost = this.grid.getHeat( cell.getX(), cell.getY() );
			cost++;		// min cost is 1
			boolean done = false;
			while ( ! done )
			{
				if ( jumpDist >= cost )
				{
					jumpDist -= cost;
					done = true;
				}
				else
				{
					jumps++;
					jumpDist = fullDist;
					// error case
					if ( fullDist < cost ) {
					    // A single hex that costs more than a full jump can never be entered.
					    return -1;
					}
				}
			} // heat accounting loop
		} // endfor
		return jumps;
	}

	/**
	 * Estimate the number of moves needed to get from a to b
	 * @param orig The HexCell as the original origin point, not the current hex
	 * @param dest The destination
	 * @return int the summed cost of the path hexes, each heat plus one
	 */
	public final int estimateDistance( final HexCell orig, final HexCell dest )
	{
		int movesUsed = 0;
		ArrayList route = orig.pathTo( dest.getX(), dest.getY() );
		for ( Iterator iterator = route.iterator(); iterator.hasNext(); )
		{
			final HexCell cell = ( HexCell ) iterator.next();
			int heat = this.grid.getHeat( cell.getX(), cell.getY() );
			// Example: heats 0 and 2 give 1 + 3 = 4. Unlike getShipMoveCost, this does not use the
			// unit's increment.
			movesUsed += heat + 1;		// min cost is 1
		}
		return movesUsed;
	}
}
