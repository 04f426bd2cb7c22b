package drones;

import app.combat.ShipHull;
import app.report.OrderLink;
import game.model.Drone2;
import game.model.Player;
import game.model.ShipDesign;
import game.view.RaceDb;
import galaxy2.Galaxy;
import galaxy2.HexCell;
import galaxy2.MapTile;
import galaxy2.StarSystem;
import galaxy2.TileGrid;
import gametime.GameCalendar;
import search.SearchNode;
import util.MersenneTwister;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Jumps fleets into the star system at their location. Each ship is checked against
 * lockdown drones, the cost class the system accepts and the fleet size limits, and
 * ships that jump are placed on a hex of the system.
 */
public class JumpPlanner
{
	private static Logger LOG = Logger.getLogger( JumpPlanner.class.getName() );

	private RaceDb raceDb;
	private RaceDb raceDbSecondary;
	private Galaxy galaxy;
	private GameCalendar calendar;
	private ShipQuery shipQuery;
	protected MersenneTwister random;
	private RaceWebCache raceWebCache;

	/**
	 * Constructor requires references to core game level data
	 * @param raceDb The race db to load the ships from.
	 * @param raceDbSecondary A second race db.
	 * @param galaxy The galaxy navigation info
	 * @param calendar Passed to the tile grid of the system
	 * @param shipQuery To query ships and drones at a location
	 * @param random For random start hexes
	 * @param raceWebCache Leg info checked for systems that are not rich
	 */
	public JumpPlanner( final RaceDb raceDb, final RaceDb raceDbSecondary, final Galaxy galaxy, final GameCalendar calendar,
						final ShipQuery shipQuery, final MersenneTwister random, final RaceWebCache raceWebCache )
	{
		this.raceDb = raceDb;
		this.raceDbSecondary = raceDbSecondary;
		this.galaxy = galaxy;
		this.calendar = calendar;
		this.shipQuery = shipQuery;
		this.random = random;
		this.raceWebCache = raceWebCache;
	}

	/**
 	 * Process the jumping fleet list. Ships that jump are removed from the list, ships
 	 * that fail get the reason appended to their text.
	 * @param fleets The ShipDesign list
	 */
	public final void jumpFleets( final ArrayList fleets )
	{
		// A null or empty list leaves nothing to do. Past this point the list holds at least one
		// ship, so the loop below always runs once.
		if ( fleets == null || fleets.size() == 0 ) { return; }

		HexCell fleetLoc = null;
		// The shuffle reorders the caller's list in place. Within a round each jumping ship raises
		// its owner's cost, so this order decides which ships still fit under the limits.
		Collections.shuffle( fleets );		// random jump order

		// find the location of the first fleet to jump
		for ( Iterator iterator = fleets.iterator(); iterator.hasNext(); )
		{
			// Only the first ship is read, and every ship in the list is taken to share its
			// location. The current turn record may be the ship itself when none is found.
			ShipDesign first = ( ShipDesign ) iterator.next();
			ShipDesign current = currentEquivalent( first );
			fleetLoc = current.getGalacticCell();
			break;
		}
		// Without a location, or without a system there, no ship jumps and no ship gets a failure
		// text.
		if ( fleetLoc == null ) { return; }

		// find the system at this fleets jump location
		StarSystem sys = this.galaxy.getSystem( fleetLoc.getX(), fleetLoc.getY() );
		if ( sys == null ) { return; }

		// build the tile grid for the system
		TileGrid grid = sys.createPlanets();
		grid.refresh( this.calendar );

		// initialise the list of fleets at the jump destination
		ArrayList fleetsHere = collectFleetsAt( fleetLoc );
		ArrayList jumpingFleets = new ArrayList();
		// Lockdown drones and the locked tile count are read once and stay fixed for all rounds.
		HashMap lockdownDrones = findLockdownDrones( fleetLoc );
		// The absolute fleet cost limit is twice the locked tile count, e.g. 5 locked tiles allow
		// 10. With no locked tiles the limit is 0, so only the under-13 rule in checkJumpLimits
		// lets a ship in.
		int systemLimit = countLockedTiles( grid );

		// repeat rounds until a round without any jump follows a failed round
		boolean alldone = fleets.size() < 1;
		// running turns true after the first round with no jump. The loop ends only on a later
		// round that also has no jump, so a ship that failed early gets another try after others
		// have jumped. It ends because every jump removes a ship from the list.
		boolean running = false;
		while ( ! alldone )
		{
			boolean anydone = false;
			// Costs are rebuilt each round from the fleets here and the ships jumped so far. They
			// are then raised within the round as ships jump, so each check sees the ships placed
			// before it.
			HashMap playerCosts = buildCostMap( fleetsHere, jumpingFleets );

			// try jumping each fleet
			for ( Iterator iterator = fleets.iterator(); iterator.hasNext(); )
			{
				ShipDesign ship = ( ShipDesign ) iterator.next();
				// This is -1 when no other player has a cost yet.
				int highestOtherCost = largestOtherCost( ship.getOwnerId(), playerCosts );
				StringBuffer msg = new StringBuffer();

				// check jump limits for this ship for this player for this system
				if ( checkJumpLimits( fleetLoc, highestOtherCost, playerCosts, ship, lockdownDrones, systemLimit, sys, msg ) )
				{
					jumpingFleets.add( ship );
					Integer totalCost = ( Integer ) playerCosts.get( ship.getOwnerId() );
					if ( totalCost == null ) {
						playerCosts.put( ship.getOwnerId(), ship.getBaseCapacity() );	// first in
					}
					else {
						playerCosts.put( ship.getOwnerId(), totalCost + ship.getBaseCapacity() );
					}
					anydone = true;
					// Removing the ship from the caller's list marks it as jumped. Ships left in
					// the list are the ones that did not jump.
					iterator.remove();
				}
				// failures are reported once a round has failed
				else if ( running )
				{
					// Failures in the first round stay silent, because the ship may still jump
					// later. Once running is set, a failing ship gets its text in every round it
					// fails.
					ship.appendText( msg.toString() );
				}
			}
			alldone = !anydone && running;
			if ( ! anydone ) { running = true; }
		}

		// jump all ships, to the hex of their player's fleet at the destination or a random place
		if ( jumpingFleets.size() > 0 )
		{
			HashMap jumpLocations = new HashMap();
			fillDestinations( fleetsHere, jumpingFleets, jumpLocations, grid );

			for ( Iterator iterator = jumpingFleets.iterator(); iterator.hasNext(); )
			{
				ShipDesign ship = ( ShipDesign ) iterator.next();
				ship.appendText( "\nJump success!  Your ship enters the " + sys.getName() + " system." );

				// now jump the ship
				ShipDesign current = currentEquivalent( ship );

				// The hex fillDestinations stored for the owner is the start of the search, so all
				// ships of one owner search from the same hex.
				HexCell dest = findDestination( fleetLoc, grid, ( HexCell ) jumpLocations.get( ship.getOwnerId() ), fleetsHere );

				// repair damaged ships if fewer than two destinations are in use
				if ( jumpLocations.size() < 2 &&  ship.hasDamagedUnits() ) {
					ship.appendText("\nYour ships crew works in total safety and so is able to fully repair the ship.");
					// Changes go into the current turn record. The original ship only gets the
					// text and the new location.
					current.setAllUnitsIdle();
					current.encodeDesign( true );
				}

				// ensure this ship is now active at its updated location
				current.setJumped( true );
				current.setLocationX( dest.getX() );
				current.setLocationY( dest.getY() );

				current.setOperationalCount( current.countOperationalUnits( false ) );
				current.setUnitCount( current.countUnits( 8, true ) );

				// also move the original ship record
				ship.setLocationX( dest.getX() );
				ship.setLocationY( dest.getY() );
			}
		}
	}

	//
	// PRIVATE SUPPORT
	//

	/**
	 * Find a destination near the one picked, searching rings of up to 9 hexes around it
	 * @param fleetLoc original jump location
	 * @param grid the tiles at the new location
	 * @param initDest hex picked for the player
	 * @param fleetsHere fleet already in the system as of now
	 * @return picked hex to use for jumping in.
	 */
	private HexCell findDestination( final HexCell fleetLoc, final TileGrid grid, final HexCell initDest, final ArrayList fleetsHere )
	{
		int radius = 1;
		HexCell dest = initDest;
		byte gravity = 1;
		// At most 9 rings are searched, radius 1 to 9. A hex is passed over when it lies outside
		// the grid, when a colony in the system stands on it, or when a fleet already in
		// the system stands on it.
		while ( radius < 10 && gravity > 0 )
		{
			// try the hexes of the ring in random order
			ArrayList ring = initDest.ring( radius );
			Collections.shuffle( ring );
			radius++;
			for ( Iterator iterator = ring.iterator(); iterator.hasNext(); )
			{
				final HexCell cell = ( HexCell ) iterator.next();
				if ( grid.inBounds( cell ) && raceDb.findColonyAt( fleetLoc, cell ) == null )	// colony on hex?
				{
				    boolean ok = true;
					for ( Iterator iterator1 = fleetsHere.iterator(); iterator1.hasNext(); )
					{
						final ShipDesign fleet = ( ShipDesign ) iterator1.next();
						if ( fleet.getSolarCell().equals( cell ) ) { ok = false; break; }
					}
					if ( ! ok ) { continue; }	// ship on hex

					gravity = grid.getHeat( cell.getX(), cell.getY() );
					if ( gravity != 0 ) { continue; }

					dest = cell;
					// prefer a distance of at least 20
					if ( grid.minDistanceTo( dest ) < 20 ) {
						continue;
					}
					gravity = 0;
					break;
				}
			}
		}
		if ( dest == null ) {
		    dest = initDest;
		}
		return dest;
	}

	/**
	 * Take the jumping ships and place them at the locations of their player's fleets
	 * already in the system, or at random start hexes instead
	 * @param fleetsHere fleet already in the system as of now
	 * @param jumpingFleets fleets queue up to jump
	 * @param jumpLocations (read/write) the locations allocated to each player
	 * @param grid grid and planet info for random local jump destinations
	 */
	private void fillDestinations( final ArrayList fleetsHere, final ArrayList jumpingFleets, final HashMap jumpLocations, final TileGrid grid )
	{
		// Entries from an earlier call are dropped. Each owner then gets either the hex of its own
		// fleet here or a fresh random start hex.
		jumpLocations.clear();
		collectDestinations( jumpLocations, fleetsHere, grid );

		// players without a location get a random start hex
		for ( Iterator iterator = jumpingFleets.iterator(); iterator.hasNext(); )
		{
			final ShipDesign ship = ( ShipDesign ) iterator.next();
			if ( jumpLocations.get( ship.getOwnerId() ) != null ) { continue; }

			// There is one random draw per owner that lacks a hex, taken from the shared generator
			// in the shuffled jump order.
			HexCell start = grid.pickStartCell( this.random );
			jumpLocations.put( ship.getOwnerId(), start );
		}
	}

	private void collectDestinations( final HashMap jumpLocations, final ArrayList fleetsHere, final TileGrid grid ) {
		for ( Iterator iterator = fleetsHere.iterator(); iterator.hasNext(); )
		{
			final ShipDesign ship = ( ShipDesign ) iterator.next();
			// one location per player, on a hex without heat and far enough from planets
			int playerId = ship.getOwnerId();
			HexCell haveHex = ( HexCell ) jumpLocations.get( playerId );
			if ( haveHex == null ) {
				HexCell hex = ship.getSolarCell();
				// The first qualifying ship of a player wins. A hex at a minimum distance of
				// exactly 20 does not qualify here, while findDestination accepts 20. An owner
				// with no qualifying ship gets no entry here and later falls to a random start
				// hex.
				if ( grid.getHeat( hex.getX(), hex.getY() ) == 0 && grid.minDistanceTo( hex ) > 20 )
				{
					jumpLocations.put( playerId, hex );
				}
			}
		}
	}

	/**
	 * Returns the current ship as at the new turn, as that's the ship we should write
	 * changes into
	 * @param ship the ship to find the current one of
	 * @return ShipDesign current turn ship record, or the given ship if none is found
	 */
	protected final ShipDesign currentEquivalent( final ShipDesign ship )
	{
		ShipDesign current = null;
		// A null ship gives null.
		if ( ship == null ) { return current; }
		Player player = ship.getListener();
		OrderLink link = this.raceDb.getRaceTurnDetails( player.getRaceId() );
		if ( link == null )
		{
			LOG.warning("Could not locate current race equivalent of hist race with raceId "
						+ player.getRaceId() );
			// Falling back to the given ship keeps the jump going, and changes then go into that
			// record.
			current = ship;
		}
		else
		{
			current = link.getOrder().getTaskById( ship.getShipId() );
			if ( current == null )
			{
				LOG.warning( "Could not locate current ship equiv to hist ship with shipId "
								+ ship.getShipId() );
				current = ship;
			}
		}
		return current;
	}

	/**
	 * Find the strongest lockdown drone of each owner at the hex.
	 * @param hex the hex to search
	 * @return map of owner id to drone
	 */
	private HashMap findLockdownDrones( final HexCell hex )
	{
		HashMap map = new HashMap();
		Collection dronesHere = this.shipQuery.findShipsAt( hex, false );
		for ( Iterator iterator = dronesHere.iterator(); iterator.hasNext(); )
		{
			final Drone2 drone = ( Drone2 ) iterator.next();
			// Only drones of type 8 are counted as lockdown drones.
			if ( drone.getDroneType() != 8 ) { continue; }
			Drone2 stored = ( Drone2 ) map.get( drone.getOwnerId() );
			// On equal levels the drone found later replaces the stored one.
			if ( stored == null || stored.getLevel() <= drone.getLevel() )
			{
				map.put( drone.getOwnerId(), drone );
			}
		}
		return map;
	}


	private int countLockedTiles( final TileGrid grid )
	{
		int cnt = 0;
		for ( MapTile tile : ( Vector< MapTile > ) grid.getTiles() ) {
			if ( tile.isLocked() ) { cnt++; }
		}
		return cnt * 2;
	}

	private boolean checkJumpLimits( final HexCell fleetLoc, final int highestOtherCost, final HashMap playerCosts,
						final ShipDesign ship, final HashMap lockdownDrones, final int systemLimit,
						final StarSystem sys, final StringBuffer msg )
	{
		boolean good = true;

		// A lockdown block ends the check before any cost rule, so it applies even to small
		// fleets.
		if ( hasLockdownBlock( ship.getOwnerId(), lockdownDrones, msg ) )
		{
			return false;
		}

		// The cost class is checked only in systems that are not rich, and only when a cache was
		// given.
		if ( ! sys.isRich() && this.raceWebCache != null ) {
		    SearchNode web = this.raceWebCache.findWebInfo( fleetLoc, ship.getOwnerId() );
		    if ( web == null ) {
		        msg.append( "\nServer error, no legInfo for " + fleetLoc + " - please report as a bug." );
		        return false;
		    }
		    ShipHull currHull = web.getFrame();

            // A ship whose class level is above the level of the found hull may not jump. Equal
            // levels pass.
            int costClass = ship.getStatistics().getClassLevel();
			if ( costClass > currHull.getClassLevel() )
			{
				msg.append( "\nFail to jump as this ship cost is a " + ship.getStatistics().getClassName() +
				" and this system only accepts " + currHull.getClassName() + "." );
				return false;
			}
		}

		int shipCost = ship.getBaseCapacity();

		int playerCost = 0;
		if ( playerCosts.get( ship.getOwnerId() ) != null ) {
			playerCost =  (( Integer ) playerCosts.get( ship.getOwnerId() ) ).intValue();
		}
		// Below 13 in total a ship jumps whatever the other limits are. For example, a fleet of 8
		// plus a ship of 4 makes 12 and passes.
		if ( playerCost + shipCost < 13 ) {
		    return true;
		}
		else if ( playerCosts.size() == 0 && highestOtherCost <= 0 )
		{
			// no fleets yet, only the system limit applies
			if ( shipCost < systemLimit ) {
			    // With an empty cost map the ship alone must stay strictly below the system limit.
			    // A ship cost equal to the limit fails.
			    return true;
			}
			else
			{
				msg.append( "\nFail to jump as this ship cost (" + shipCost +
									") exceeds the max allowed for this system (" + systemLimit  + ")." );
				return false;
			}
		}

		// allow up to 13 more than the largest other fleet
		else if ( highestOtherCost > 0 && playerCost + shipCost > highestOtherCost + 13 )
		{
			// This applies only when another player has a positive cost. Example: largest other
			// fleet 10, own fleet 15, ship 9 gives 24 > 23, so it fails. A ship of 8 gives 23 and
			// moves on to the absolute limit.
			msg.append( "\nFail to jump as this ship cost (" + shipCost + ") plus existing fleet cost (" +
                          playerCost + ") exceeds the largest fleet (" + highestOtherCost +
                          ") plus the max outnumbering allowed (" + 13 + "). i.e. "
                          + shipCost + "+" + playerCost + ">" + highestOtherCost + "+" + 13 );
			return false;
		}

		// else check absolute size limits
		else if ( playerCost + shipCost > systemLimit )
		{
			// Here the sum may equal the system limit, unlike the empty-map case above.
			msg.append( "\nFail to jump as this ship cost (" + shipCost + ") plus existing fleet cost (" +
					                 playerCost + ") exceeds the systems maximum fleet size (" + systemLimit + ")." );
			good = false;
		}

		return good;
	}

	private boolean hasLockdownBlock( final int playerId, final HashMap lockdownDrones, final StringBuffer msg )
	{
		// a lockdown drone of the player's own blocks the jump
		if ( lockdownDrones.get( playerId ) != null )
		{
			msg.append( "\nCannot jump, your own lockdown drone causes the jump to fail." );
			return true;
		}

		// any other lockdown drone of level 3 or more blocks the jump
		for ( Iterator iterator = lockdownDrones.values().iterator(); iterator.hasNext(); )
		{
			final Drone2 drone = ( Drone2 ) iterator.next();
			if ( drone.getLevel() >= 3 )
			{
				msg.append( "\nCannot jump, an enemy lockdown drone causes the jump to fail." );
				return true;
			}
		}
		return false;
	}

	/**
	 * Find the largest cost among the players other than the one specified
	 * @param playerId the player id to skip
	 * @param playerCosts the cost map indexed by the active players
	 * @return the size so far of the largest other fleet, or -1 if none.
	 */
	private int largestOtherCost( final int playerId, final HashMap playerCosts )
	{
		// find the largest jump cost among other players
		int jumpCost = -1;
		for ( Iterator iterator = playerCosts.keySet().iterator(); iterator.hasNext(); )
		{
			final Integer otherId = ( Integer ) iterator.next();
			if ( otherId.intValue() == playerId ) { continue; }
			Integer cost = ( Integer ) playerCosts.get( otherId );
			if ( cost.intValue() > jumpCost ) { jumpCost = cost.intValue(); }
		}
		return jumpCost;
	}

	/**
	 * Build the map of player costs from existing and jumping fleets
	 * @param fleetsHere fleets already at the destination
	 * @param jumpingFleets fleets that jumped so far
	 * @return the cost map indexed by player id
	 */
	private HashMap buildCostMap( final ArrayList fleetsHere, final ArrayList jumpingFleets )
	{
		HashMap playerCosts = new HashMap();
		addFleetCosts( playerCosts, fleetsHere );
		addFleetCosts( playerCosts, jumpingFleets );
		return playerCosts;
	}

	/**
	 * Add the total cost by owner id of the ships to the map
	 * @param playerCosts The map to put the costs into
	 * @param fleet the ships to sum
	 */
	private void addFleetCosts( final HashMap playerCosts, final ArrayList fleet )
	{
		HashSet counted = new HashSet();
		for ( Iterator iterator = fleet.iterator(); iterator.hasNext(); )
		{
			ShipDesign ship = ( ShipDesign ) iterator.next();
			int playerId = ship.getOwnerId();
			// Each player's sum over this list is added once, to what the map already holds, so in
			// buildCostMap a player with fleets here also counts the ships that jumped in earlier
			// rounds. A player whose sum is 0 gets no entry.
			if ( counted.add( playerId ) )
			{
				int cost = sumCostForPlayer( playerId, fleet );
				if ( playerCosts.get( playerId ) != null ) { cost += (( Integer ) playerCosts.get( playerId ) ).intValue(); }
				if ( cost > 0 ) { playerCosts.put( playerId, cost ); }
			}
		}
	}

	private int sumCostForPlayer( final int playerId, final ArrayList fleet )
	{
		int tot = 0;
		for ( Iterator iterator = fleet.iterator(); iterator.hasNext(); )
		{
			ShipDesign ship = ( ShipDesign ) iterator.next();
			// Ships in other mode or epic bloom mode add no cost.
			if ( ship.isOtherMode() || ship.isEpicBloomMode() ) { continue; }
			if ( ship.getOwnerId() == playerId ) { tot += ship.getBaseCapacity(); }
		}
		return tot;
	}

	/**
	 * Get in one list the fleets of the race db and of the ship query inside the system at
	 * the location, without duplicates
	 * @param fleetLoc The location to find the fleets at
	 * @return ArrayList of fleet ships.
	 */
	private ArrayList collectFleetsAt( final HexCell fleetLoc )
	{
		// initialise the list of fleets at the jump destination
		Collection shipsDrones = this.shipQuery.findShipsInSector( this.raceDb, fleetLoc, false );
		ArrayList fleetsHere = this.raceDb.getShipsAt( fleetLoc );

		// add the queried ships not yet in the list
		for ( Iterator iterator = shipsDrones.iterator(); iterator.hasNext(); )
		{
			ShipDesign ship = ( ShipDesign ) iterator.next();
			boolean exists = false;
			for ( Iterator iterator1 = fleetsHere.iterator(); iterator1.hasNext(); )
			{
				ShipDesign other = ( ShipDesign ) iterator1.next();
				// Ships are matched by ship id, so a ship returned by both sources is listed once.
				if ( other.getShipId() == ship.getShipId() )
				{
					exists = true;
					break;
				}
			}
			// Queried ships are appended to the list the race db returned.
			if ( ! exists ) { fleetsHere.add( ship ); }
		}
		// Ships about to jump stand on the cell too, outside the system: they are not fleets here.
		fleetsHere.removeIf( ship -> ! (( ShipDesign ) ship ).isInSystem() );
		return fleetsHere;
	}
}
