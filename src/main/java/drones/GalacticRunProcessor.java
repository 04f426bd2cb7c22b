/*
 * Runs the galactic-map phase of a turn. Each ship that is not in a system is moved to the last
 * cell of its move order, and ships ending on a system are grouped by cell and jumped as a fleet.
 * After that, each race's newly ordered ships are built within budget, RippleMover clears systems
 * and crowded cells, and processAll runs the rest of the turn. The scheduled flag decides whether
 * damaged ships may move and whether nova shuttles are sent. Orders are read from sourceDb, and
 * the ship to change comes from getCurrentShip.
 */
package drones;

import app.combat.ShipTurn;
import app.report.MoveOrder;
import app.report.OrderLink;
import app.report.ShipOrderMap;
import logistics.ShipBuilder;
import game.model.LoggedGameInfo;
import game.model.ShipData;
import game.model.ShipDesign;
import game.view.RaceDb;
import galaxy2.Galaxy;
import galaxy2.HexCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Moves players ships in galactic runs
 */
public class GalacticRunProcessor extends GalacticShipProcessor {

    /**
     * Maps an Integer race id to the ShipOrderMap of ships that race ordered; buildShips removes
     * each ship from its map as the ship is handled.
     */
    protected HashMap newShips;
    public static int LIMIT = 5;
    /**
     * True on a scheduled galactic run, when damaged ships may move and nova shuttles are sent.
     */
    private boolean scheduled = false;

    public GalacticRunProcessor(
        LoggedGameInfo overallTurnInfo, RaceDb sourceDb, RaceDb targetDb
    , Galaxy galaxy, DesignStore designStore, ShipQuery shipQuery
    , SystemVisitor transferVisitor, RaceVisitor consumeHistoryVisitor
    , TurnEventListener eventListener, RaceWebCache raceWebCache
    , HashMap creations, boolean scheduled
    ) {
        super(
            overallTurnInfo, sourceDb, targetDb, galaxy, null, designStore
        , shipQuery, transferVisitor, consumeHistoryVisitor, eventListener
        , raceWebCache
        );
        this.scheduled = scheduled;
        this.newShips = creations;
    }

    @Override
    public final int getTurnNumber() {
        // gonum is the number shown in the build notes and passed with the build event.
        return gameInfo.getGonum();
    }

    public final void runGalacticTurn() {
        // Moves ships on the galactic map, then processes the rest of the turn
        HashMap jumpMap = new HashMap();
        // Gathers every editable ship from each race's orders in sourceDb, passing over ships
        // already in a system.
        for (Iterator iter = sourceDb.getAllTurnDetails().iterator(); iter.hasNext();) {
            OrderLink link = (OrderLink) iter.next();
            for (Iterator items = link.getOrder().getItems().iterator(); items.hasNext();) {
                ShipData data = (ShipData) items.next();
                if (data.isEditable()) {
                    ShipDesign ship = (ShipDesign) data;
                    //
                    // Ship is ready.. ignore
                    //
                    if (ship.isInSystem()) {
                        continue;
                    }
                    collectShip(ship, jumpMap);
                }
            }
        }
        //
        // Jump the fleets gathered at systems
        //
        for (Iterator fleets = jumpMap.values().iterator(); fleets.hasNext();) {
            ArrayList fleet = (ArrayList) fleets.next();
            jumpFleets(fleet);
        }
        //
        // Build newly ordered ships
        //
        buildShips();
        new RippleMover(
            targetDb, sourceDb, galaxyMap, calendar, shipQuery, random
        , raceWebCache
        ).moveShips();
        processAll();
    }

    private void buildShips() {
        for (Iterator raceIds = newShips.keySet().iterator(); raceIds.hasNext();) {
            int raceId = ((Integer) raceIds.next()).intValue();
            OrderLink link = targetDb.findRaceById(raceId);
            // The budget is what is left after upkeep, and each ship built takes its base capacity
            // from it. Budget 100 with upkeep 30 leaves 70, so two ships costing 40 each get only
            // the first built and a note for the second.
            int budget = link.getOrder().getBudget()
                - link.getOrder().calculateUpkeep();
            ShipOrderMap creations = (ShipOrderMap) newShips.get(
                Integer.valueOf(raceId)
            );
            for (Iterator iter = creations.getShips().iterator(); iter.hasNext();) {
                ShipDesign ship = (ShipDesign) iter.next();
                // The ship leaves the order map whether or not it gets built.
                creations.removeShip(ship);
                // With limit 1, each ordered ship is tried once.
                int limit = 1;
                for (int i = 0; i < limit; i++) {
                    // The mass limit is checked before cost, and each refusal is both logged and
                    // appended to the race's order notes.
                    if (ship.getTotalMass() > 76) {
                        String message = "Could not create ship ["
                                + ship.getTitle()
                                + "] as it's size " + ship.getTotalMass()
                                + " exceeds the maximum of  " + 76
                                + " allowed."
                            ;
                        logger.info(
                            "Player " + link.getOrder().getRaceId() + ","
                            + link.getOrder().getRaceName()
                            + ":\n  " + message
                        );
                        link.getOrder().appendNote(
                            "\n" + message
                        );
                    }
                    else if (ship.getBaseCapacity() > budget) {
                        String message = "Could not create ship ["
                            + ship.getTitle()
                            + "] as it cost " + ship.getBaseCapacity()
                            + " and you only have " + budget + " remaining."
                            ;
                        logger.info(
                            "Player " + link.getOrder().getRaceId() + ","
                            + link.getOrder().getRaceName()
                            + ":\n  " + message
                        );
                        link.getOrder().appendNote(
                            "\n" + message
                        );
                    }
                    else {
                        ShipBuilder.build(
                            galaxyMap, gameInfo, link.getOrder()
                            , ship, shipQuery
                        );
                        budget -= ship.getBaseCapacity();
                        String noteHeader =
                            "\n[Go " + this.getTurnNumber()
                            + "] Your homeworld built your new ship "
                            + ship.getTitle()
                            + " at a cost of "
                            + ship.getBaseCapacity()
                            + "."
                        ;
                        link.getOrder().appendNote(noteHeader);
                        // The listener receives the same note text with event code 2 and the turn
                        // number.
                        eventListener.onEvent(
                            2, this.getTurnNumber()
                        , link.getOrder(), noteHeader
                        );
                    }
                }
            }
        }
    }

    private void collectShip(ShipDesign orderShip, HashMap jumpMap) {
        // Clears the moving flag and attack values on the copy to change before any other step.
        ShipDesign targetDesign = getCurrentShip(orderShip);
        targetDesign.setMoving(false);
        targetDesign.resetAttackValues();
        //
        // Outside a scheduled run only undamaged ships move.
        //
        if (!scheduled) {
            // Damage on either the orders copy or the current copy holds the ship back until a
            // scheduled run.
            if (targetDesign.hasDamagedUnits()
                || orderShip.hasDamagedUnits()) {
                logger.info(
                    "Ignoring " + orderShip.getId()
                    + "[" + orderShip.getTitle()
                    + "] as not a scheduled galactic run and ship is damaged"
                    + ", preserving it's orders."
                );
                orderShip.appendText(
                    "\nDamaged vessel must wait for the next Galactic tide to"
                    + " move."
                );
                // Preserve it's existing orders for the galactic move
                targetDesign.getState().copyFrom(
                    orderShip.getState()
                );
                targetDesign.getState().clear();
                return;
            }
            orderShip.appendText(
                "\nUndamaged ship can move instantly on the galactic."
            );
        }
        // The ShipTurn takes the orders copy first and the ship being changed second.
        ShipTurn turn = new ShipTurn(
            orderShip, targetDesign, random
        );
        //
        // Committed ship does not move, it is destructed.
        //
        if (orderShip.getState().isCommitted()) {
            turn.destruct();
            return;
        }
        // Units are only manufactured when isDestroyed is false.
        if (!targetDesign.isDestroyed()) {
            // Units are manufactured before the move is recorded.
            turn.manufactureUnits();
        }
        if (orderShip.hasDamagedUnits() && orderShip.getPlayerId() == 20) {
            System.out.println(
                "Ship " + orderShip
            );
        }
        //
        // Now move the ship
        //
        recordMovement(orderShip, targetDesign);

        // Nova shuttles go out only on scheduled runs, after the move.
        if (scheduled) {
            turn.sendNovaShuttle();
        }
        //
        // If it ends at a system, group it for jumping
        //
        if (galaxyMap.getSystem(
            targetDesign.getX(), targetDesign.getY()
        ) != null) {
            // The cell key groups ships by system. The orders copy, not the targetDb copy, is
            // added to the fleet.
            Integer key = targetDesign.getGalacticCell().toKey();
            ArrayList fleet = (ArrayList) jumpMap.get(key);
            if (fleet == null) {
                fleet = new ArrayList();
                jumpMap.put(key, fleet);
            }
            fleet.add(orderShip);
        }
    }

    // Jump a fleet gathered at a system
    private void jumpFleets(ArrayList fleet) {
        // Empty groups are skipped, and each fleet gets its own JumpPlanner.
        if (fleet == null || fleet.size() == 0) {
            return;
        }
        new JumpPlanner(
            targetDb, sourceDb, galaxyMap, calendar, shipQuery, random
        , raceWebCache
        ).jumpFleets(
            fleet
        );
    }

    // Move the ship to the end of its path and note the move.
    private void recordMovement(ShipDesign orders, ShipDesign ship) {
        // The orders copy keeps its existing notes and gains the move line.
        StringBuffer noteBuffer = new StringBuffer(orders.getNotes());
        MoveOrder nav = orders.getState().getMoveOrder();
        ArrayList moves = nav.getMoves();
        // A missing or empty path leaves the ship where it is, but the notes are still written
        // back.
        if (moves != null && moves.size() > 0) {
            HexCell offset = orders.getGalacticCell();
            // Only the last cell matters, so a path A, B, C puts the ship straight on C. The
            // from-cell in the note is read from the orders copy.
            HexCell nextSpot = (HexCell) moves.get(
                moves.size() - 1
            );
            ship.setX(nextSpot.getX());
            ship.setY(nextSpot.getY());
            noteBuffer.append(
                "\nShip moves on the Galactic map from "
                + offset.toString()
                + " to " + nextSpot.toString()
            );
        }
        orders.setNotes(noteBuffer.toString());
    }
}
