/*
 * Applies a turn's pending ship orders from a historical race db to the current one, and sets up
 * newly joining races. processAll runs matchShips first, which walks every editable item in
 * sourceDb, finds its counterpart in targetDb by race id and then ship id, and applies fleet
 * reassignment, rename and flag transfer in that order, writing notes onto the historical ship. It
 * then runs uniquifyNames, which gives repeated titles within one race Roman numeral suffixes.
 * createNewShips registers an account for each starting player, builds its race with the shared
 * seeded generator and announces it through the event listener. Subclasses supply the turn number.
 */
package drones;

import app.report.OrderLink;
import app.report.PlayerInfo;
import app.widgets.RomanNumerals;
import builder.RaceBuilder;
import flagship.FlagShipFinder;
import game.model.Drone2;
import game.model.LoggedGameInfo;
import game.model.Player;
import game.model.ShipData;
import game.model.ShipDesign;
import game.view.RaceDb;
import game.view.StarSystem;
import galaxy2.Galaxy;
import galaxy2.HexCell;
import galaxy2.TimeFactory;
import gametime.GameCalendar;
import player.account.PaidPlayer;
import util.MersenneTwister;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

public abstract class GalacticShipProcessor {
    static protected Logger logger = Logger.getLogger("com.ralmeria.dl.turn.GalacticShipProcessor");
    protected LoggedGameInfo gameInfo;
    protected RaceDb sourceDb; // a db of historical orders that have yet to be processed
    protected RaceDb targetDb; // the current db with the current game state that should be updated by the orders
    protected Galaxy galaxyMap; // the hexmap
    protected GameCalendar calendar;
    protected DesignStore designStore;
    protected ShipQuery shipQuery;
    protected SystemVisitor transferVisitor;
    protected StarSystem systemSummary; // the last summary table.
    protected RaceWebCache raceWebCache;
    /**
     * Seeded once in the constructor and handed to every RaceBuilder, so all races built by this
     * processor draw from one shared sequence.
     */
    protected MersenneTwister random;
    protected RaceVisitor raceVisitor;
    protected TurnEventListener eventListener;

    public GalacticShipProcessor(LoggedGameInfo gameInfo,
                                 RaceDb orderRaceDb,
                                 RaceDb actualRaceDb,
                                 Galaxy galaxy,
                                 StarSystem summary,
                                 DesignStore designStore,
                                 ShipQuery shipQuery,
                                 SystemVisitor transferVisitor,
                                 RaceVisitor raceVisitor,
                                 TurnEventListener eventListener,
                                 RaceWebCache raceWebCache) {
        this.gameInfo = gameInfo;
        sourceDb = orderRaceDb;
        targetDb = actualRaceDb;
        galaxyMap = galaxy;
        systemSummary = summary;
        this.designStore = designStore;
        this.shipQuery = shipQuery;
        this.transferVisitor = transferVisitor;
        this.raceVisitor = raceVisitor;
        this.eventListener = eventListener;
        this.raceWebCache = raceWebCache;

        // Seeding from the game seed makes the draws repeat for the same game.
        random = new MersenneTwister(gameInfo.getGameSeed());

        // The seed stands in as the turn count only when no summary is given; with a summary, its
        // current turn number sets the calendar.
        int turns = gameInfo.getGameSeed();
        if (summary != null)
            turns = summary.getCurrTurnGoNum();
        calendar = TimeFactory.create(turns);
    }

    /**
     * Editable items are cast to ship designs and all others to drones; each branch returns the
     * item itself when no current counterpart is found.
     */
    protected final ShipData getCurrentEquivalent(ShipData ship) {
        if (ship.isEditable())
            return getCurrentShip((ShipDesign) ship);
        else
            return getCurrentDrone((Drone2) ship);
    }

    /**
     * Finds the current-turn copy of a historical ship: the owner's race id selects the race entry
     * in targetDb, then the ship id selects the task. A null ship gives null. A missing race or
     * ship logs a warning and returns the historical object itself, so callers may end up writing
     * to it.
     */
    protected final ShipDesign getCurrentShip(ShipDesign histShip) {
        ShipDesign currShip = null;
        if (histShip == null)
            return currShip;

        Player owner = histShip.getListener();
        OrderLink link = targetDb.getRaceTurnDetails(owner.getRaceId());
        if (link == null) {
            logger.warning("Could not locate current race equivalent of hist race with raceId " + owner.getRaceId());
            return histShip;
        }
        currShip = link.getOrder().getTaskById(histShip.getShipId());

        if (currShip == null) {
            logger.warning("Could not locate current ship equiv to hist ship with shipId " + histShip.getShipId());
            return histShip;
        }
        return currShip;
    }

    /**
     * Same two-step lookup as getCurrentShip, but by drone id through getItemById, with the same
     * fallback to the historical drone.
     */
    protected final Drone2 getCurrentDrone(Drone2 histDrone) {
        Drone2 currDrone = null;
        Player owner = histDrone.getListener();
        OrderLink link = targetDb.getRaceTurnDetails(owner.getRaceId());
        if (link == null) {
            logger.warning("Could not locate current race equivalent of hist race with raceId " + owner.getRaceId());
            return histDrone;
        }
        currDrone = link.getOrder().getItemById(histDrone.getDroneId());

        if (currDrone == null) {
            logger.warning("Could not locate current drone equiv to hist drone with droneId " + histDrone.getDroneId());
            return histDrone;
        }
        return currDrone;
    }

    /**
     * Order matters: names are made unique only after the orders' renames are applied, so titles
     * set by renames take part in the check.
     */
    protected final void processAll() {
        matchShips();
        uniquifyNames();
    }

    /**
     * Reads the fleet name from the historical ship's pending orders; a blank name, or one equal
     * to the ship's own title, leaves the fleet as it is.
     */
    private void reassignFleet(ShipDesign histShip, ShipDesign currShip) {
        // REASSIGN FLEETS
        String fleetMembership = histShip.getPendingOrders().getFleetName();
        if (fleetMembership != null
            && fleetMembership.trim().length() != 0
            && !fleetMembership.equals(histShip.getTitle())) { // we re-assign the ship

            // This marker value clears membership by storing an empty fleet name.
            if (fleetMembership.equals("nn34")) // remove fleet
                fleetMembership = "";
            currShip.setFleetName(fleetMembership);
            // The note is written to the historical ship; it reads the old fleet from that ship
            // and the new one from the current ship.
            histShip.appendText("\nReassigned from fleet " + histShip.getFleetName() + " to fleet " + currShip.getFleetName());
        }
    }

    private void renameShip(ShipDesign histShip, ShipDesign currShip) {
        // RENAME SHIPS
        String shipName = histShip.getPendingOrders().getShipName();
        // The rename is applied only to a ship that is not destroyed, and only if the name is unique
        // across the whole current db. Otherwise a note goes on the historical ship.
        if (shipName != null && shipName.trim().length() != 0 && !shipName.equals(histShip.getTitle())) {

            // PROTECT THE NAME IF IT ALREADY EXISTS ! (... and this is actually a ship we can change)
            if (currShip != null && !(currShip.isDestroyed())) {
                // Uniqueness is checked against the whole of targetDb, not only this race's ships.
                if (!targetDb.isNameUnique(shipName)) {
                    histShip.appendText("\nShip rename discarded. " + shipName + " is not unique.");
                } else {
                    histShip.appendText("\nRenamed from " + histShip.getTitle() + " to " + shipName);
                    currShip.setTitle(shipName);
                }
            }
        }
    }

    /**
     * Runs only when the orders ask for the flag and the current ship does not already hold it.
     * The old flag is cleared before the new one is set; when the finder returns no flag, the ship
     * simply becomes the first.
     */
    private void transferFlag(ShipDesign histShip, ShipDesign currShip) {
        // TRANSFER THE FLAG: the race's fleet keeps a single flag ship.
        if (histShip.getPendingOrders().isFlagShip() && !currShip.isFlagShip()) {
            ShipDesign flagShip = new FlagShipFinder().findFlagShip(currShip, targetDb);
            if (flagShip != null)
                flagShip.setFlagShip(false);
            currShip.setFlagShip(true);
            histShip.appendText("\nThe fleet flag is transferred to this ship.");
        }
    }

    /**
     * Walks the historical orders, not the current state, and handles editable items only; drones
     * are skipped.
     */
    private void matchShips() {
        for (Iterator it = sourceDb.getAllTurnDetails().iterator(); it.hasNext();) {
            OrderLink link = (OrderLink) it.next();

            for (Iterator items = link.getOrder().getItems().iterator(); items.hasNext();) {
                ShipData next = (ShipData) items.next();
                if (next.isEditable()) {
                    ShipDesign shipSpec = (ShipDesign) next;
                    // Locate an equivalent ship in the current turn
                    ShipDesign currShip = getCurrentShip(shipSpec);
                    reassignFleet(shipSpec, currShip);
                    renameShip(shipSpec, currShip);
                    transferFlag(shipSpec, currShip);
                }
            }
        }
    }

    /**
     * Supplied by subclasses; used as the turn stamp on the event raised for each new race.
     */
    public abstract int getTurnNumber();

    /**
     * Works race by race on the current state, so the same title in two different races is left
     * alone; titles are compared ignoring case.
     */
    private void uniquifyNames() {
        for (Iterator it = targetDb.getAllTurnDetails().iterator(); it.hasNext();) {
            Player owner = ((OrderLink) it.next()).getOrder();

            for (Iterator items = owner.getItems().iterator(); items.hasNext();) {
                ShipData next = (ShipData) items.next();
                if (next.isEditable()) {
                    ShipDesign shipSpec = (ShipDesign) next;
                    String title = shipSpec.getTitle();
                    boolean unique = false;
                    String newName = title;
                    int suffix = 1;
                    while (!unique) {
                        unique = true;
                        for (Iterator others = owner.getItems().iterator(); others.hasNext();) {
                            ShipData other = (ShipData) others.next();
                            if (other.isEditable() && (other != next) && ((ShipDesign) other).getTitle().equalsIgnoreCase(newName)) {
                                unique = false;
                                // Each clash found in a pass raises the suffix, and the outer loop
                                // repeats until a whole pass finds no clash.
                                newName = title + " " + RomanNumerals.toRoman(suffix++);
                            }
                        }
                    }
                    // The new title is set at once, so later ships in the list compare against it.
                    // Example: with two ships titled Hawk, the first clashes with the second and
                    // becomes Hawk I; the second then finds no clash and keeps Hawk.
                    if (!newName.equalsIgnoreCase(title)) {
                        // The note goes on the ship with the same id in sourceDb, if one exists.
                        ShipDesign currShip = sourceDb.getShipById(shipSpec.getShipId());
                        if (currShip != null)
                            currShip.appendText("\nRenamed ship from [" + title + "] to [" + newName + "]");
                        shipSpec.setTitle(newName);
                    }
                }
            }
        }
    }

    /**
     * For each starting player, builds an account from its email, name and password and registers
     * it in the design store. The player id is read only after that call, and that id links the
     * account, the PlayerInfo and the built race.
     */
    public final void createNewShips(ArrayList startingRaces,
                                     RaceDb raceDb,
                                     Galaxy galaxy,
                                     ArrayList playerRaces,
                                     ArrayList playerList) {
        for (Iterator i = startingRaces.iterator(); i.hasNext();) {
            PlayerInfo startingRace = (PlayerInfo) i.next();

            //Create pAccount proxy for each new player.
            PaidPlayer pa = new PaidPlayer();
            pa.setEmail(startingRace.getEmail());
            pa.setName(startingRace.getPlayerName());
            pa.setPassword(startingRace.getPassword());

            designStore.addDesign(pa);

            int listId = pa.getPlayerId();
            playerList.add(pa);
            startingRace.setPlayerId(listId);
            startingRace.setJoin(false); //No longer a starting player...

            // Each builder shares this processor's generator, so the order of startingRaces
            // changes what each race draws.
            RaceBuilder builder = new RaceBuilder(gameInfo, galaxy, random, raceVisitor, shipQuery);
            Player race = builder.build(raceDb, listId, startingRace.getRaceName(), 1);

            OrderLink raceLink = new OrderLink();
            raceLink.setOrder(race);
            raceLink.setDest(startingRace);
            // The new race is added both to the db and to the caller's playerRaces list.
            raceDb.addRace(raceLink);
            playerRaces.add(raceLink);

            HexCell home = new HexCell(race.getHomeX(), race.getHomeY());
            galaxy2.StarSystem homeSystem = galaxy.getSystem(home.getX(), home.getY());
            // Event type 7 is the A Race Ascends entry of TurnEventListener.EVENT_NAMES; the
            // message names the race and the galaxy system at its home coordinates.
            eventListener.onEvent(7, getTurnNumber(), race, "The " + race.getRaceName() + "s from system " + homeSystem.getName() + " gain the RipDrive and join Galactic combat.");

        }
    }
}
