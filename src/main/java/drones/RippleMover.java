/*
 * Clears ships off star systems and off cells shared with other units. moveShips checks every
 * editable targetDb ship that is not in a system. A ship is moved if it sits on a system, or if
 * its race's orders show more than one unit at its cell, and CoordinateCalc.relocate picks the new
 * cell. A ship moved off a system is given an explicit move order back to that system, written
 * into its state as XML. The sourceDb copy of a moved ship, when found, gets a note of the move.
 */
package drones;

import app.report.MoveOrder;
import app.report.OrderLink;
import app.report.TargetType;
import logistics.CoordinateCalc;
import game.model.ShipData;
import game.model.ShipDesign;
import galaxy2.Galaxy;
import galaxy2.HexCell;
import game.view.RaceDb;
import gametime.GameCalendar;
import util.MersenneTwister;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Moves ships off systems and off coordinates shared with other units.
 */
public class RippleMover {

    private RaceDb targetDb;
    private RaceDb sourceDb;
    private Galaxy galaxy;
    private GameCalendar calendar;
    private ShipQuery shipQuery;
    protected MersenneTwister random;
    private RaceWebCache raceWebCache;

    public RippleMover(
        RaceDb targetDb, RaceDb sourceDb, Galaxy galaxy, GameCalendar calendar
    , ShipQuery shipQuery, MersenneTwister random, RaceWebCache raceWebCache
    ) {
        this.targetDb = targetDb;
        this.sourceDb = sourceDb;
        this.galaxy = galaxy;
        this.calendar = calendar;
        this.shipQuery = shipQuery;
        this.random = random;
        this.raceWebCache = raceWebCache;
    }

    public final void moveShips() {
        // Changes the targetDb ships directly; sourceDb is used only to find the copy that
        // receives the note.
        for (Iterator iter = targetDb.getAllTurnDetails().iterator(); iter.hasNext(); ) {
            OrderLink link = (OrderLink) iter.next();
            for (Iterator items = link.getOrder().getItems().iterator(); items.hasNext(); ) {
                ShipData data = (ShipData) items.next();
                if (data.isEditable()) {
                    ShipDesign ship = (ShipDesign) data;
                    //
                    // Do not move ships that are ready
                    //
                    if (ship.isInSystem()) {
                        continue;
                    }
                    boolean shouldMove = false;
                    boolean isAtSystem = false;
                    HexCell offset = ship.getGalacticCell();
                    //
                    // Move if at system
                    //
                    if (hasSystemAt(offset)) {
                        isAtSystem = true;
                        shouldMove = true;
                    }
                    //
                    // Move if other units share the coordinate
                    //
                    else {
                        // The unit count comes from the race's own order, and any count above one
                        // makes the ship move.
                        shouldMove = link.getOrder().getUnitsAt(offset, true, false).size() > 1;
                    }
                    if (shouldMove) {
                        HexCell nextSpot = moveTarget(
                            ship.getRaceId(), offset
                        );
                        ShipDesign orderShip = sourceDb.getShipById(
                            ship.getId()
                        );
                        // A ship that sourceDb does not hold still moves, only without a note.
                        if (orderShip != null) {
                            orderShip.appendText(
                                "\nShip moved from coordinate " + offset + " to an empty"
                                    + " location at " + nextSpot + "."
                            );
                        }
                        //
                        // When moved off a system, set an explicit move order
                        // back to it
                        //
                        if (isAtSystem) {
                            // The path runs from the new cell back to the system it left, which is
                            // set as the destination.
                            ArrayList moves = nextSpot.pathTo(
                                offset.getX(), offset.getY()
                            );
                            MoveOrder moveOrder = ship.getState().getMoveOrder();
                            moveOrder.setMoves(moves);
                            moveOrder.setDestination(offset);
                            moveOrder.setTargetType(TargetType.TY_EXPLICITE);
                            // The updated order is stored back into the state as XML.
                            ship.getState().setMoveOrder(moveOrder.toXml());
                        }
                        //
                        // Relocate to the new position
                        //
                        ship.setX(nextSpot.getX());
                        ship.setY(nextSpot.getY());
                    }
                }
            }
        }
    }

    //
    // Return true if system here.
    //
    private boolean hasSystemAt(HexCell gridOffset) {
        if (galaxy.getSystem(
            gridOffset.getX(), gridOffset.getY()
        ) != null) {
            return true;
        }
        return false;
    }

    private HexCell moveTarget(int raceId, HexCell gridOffset) {
        // The new cell comes from CoordinateCalc.relocate, given the race's order from targetDb.
        return CoordinateCalc.relocate(
            galaxy, gridOffset.getX(), gridOffset.getY()
        , targetDb.getRaceTurnDetails(raceId).getOrder()
        );
    }
}
