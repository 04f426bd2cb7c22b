/*
 * Resolves what one deployed drone does this turn: applyMimic may make an attack drone lose its
 * lock on a ship, attackTarget and repairTarget act on a target ship that shares the drone's solar
 * cell, and triggerEmpPulse hits every unit within the drone's range. Each instance holds two
 * Drone2 objects. orderDrone carries the orders and receives the report text. drone supplies
 * position, power and range, and its stats are reset once it is spent. Ships and drones are looked
 * up by id in the view, targetDb and sourceDb. Outcomes reach players only as text appended to
 * drones and ships, and every chance roll uses the shared MersenneTwister.
 */
package drones;

import app.combat.ShipTurn;
import game.model.Drone2;
import game.model.ShipData;
import game.model.ShipDesign;
import game.model.TargetKind;
import game.model.TargetedOrder;
import game.view.RaceDb;
import util.MersenneTwister;

import java.util.Iterator;
import java.util.logging.Logger;

/**
 * Processes the effects of drones of any type entering a turn.
 */
public class DroneEffects {
    private static final Logger LOGGER = Logger.getLogger(
        DroneEffects.class.getName()
    );

    /**
     * Supplies the drone type, target orders, targeting value and parent ship id, and collects the
     * outcome notes.
     */
    private Drone2 orderDrone;
    /**
     * Its solar cell, range and power drive each effect, and resetStats is called on it when the
     * drone is spent.
     */
    private Drone2 drone;
    /**
     * Source of the percent roll in applyMimic; the same generator is passed into every ShipTurn
     * created here.
     */
    private MersenneTwister random;
    /**
     * sourceDb gives the drones at a cell, the shooter and parent ships, and the copies that
     * receive notes; targetDb gives the target copy whose destroyed flag is checked and the units
     * a pulse hits.
     */
    private RaceDb sourceDb;
    private RaceDb targetDb;

    public DroneEffects(
        RaceDb sourceDb, RaceDb targetDb, Drone2 orderDrone, Drone2 drone
    , MersenneTwister random
    ) {
        this.sourceDb = sourceDb;
        this.targetDb = targetDb;
        this.orderDrone = orderDrone;
        this.drone = drone;
        this.random = random;
    }

    //
    // Checks whether a stealth drone of the target ship makes this attack
    // drone lose its lock.  Returns true if the drone was decoyed.
    //
    public final boolean applyMimic(SystemView view) {
        // Drone type 1 is the only type the decoy check applies to; any other type returns false
        // at once.
        if (orderDrone.getDroneType() != 1) {
            return false;
        }
        // A target the view no longer holds cannot be shielded by a mimic, so the drone is not
        // decoyed.
        ShipDesign target = view.getShipById(
            orderDrone.getOrders().getTargetShipId()
        );
        if (target == null) {
            return false;
        }
        // isDestroyed on the targetDb copy counts as the target being gone, so no mimic applies.
        ShipDesign foundTarget = targetDb.getShipById(target.getId());
        if (foundTarget.isDestroyed()) {
            return false;
        }
        // evade keeps the best force found so far and mimic the drone that gave it; both keep
        // their start values when no candidate matches.
        Drone2 mimic = null;
        int evade = 0;
        int force = 0;
        // Scans the sourceDb drones in the attacking drone's galactic cell; only type 10 drones
        // whose parent is the target ship are candidates.
        for (Iterator drones = sourceDb.getDronesAt(
            orderDrone.getGalacticCell()
        ).iterator(); drones.hasNext(); ) {
            Drone2 candidate = (Drone2) drones.next();
            //
            // Find stealth drones belonging to the target ship
            //
            if (candidate.getParentShipId() == foundTarget.getId()
                && candidate.getDroneType() == 10
            ) {
                //
                // Keep the drone with the strongest mimic force
                //
                force = candidate.getPower()
                + candidate.getSolarCell().distance(
                        foundTarget.getSolarX(), foundTarget.getSolarY()
                    )
                    * Drone2.MAX_DRONE_LEVEL;
                // Force is the candidate's power plus its solar distance to the target times
                // MAX_DRONE_LEVEL. For example, power 5 at distance 2 with a level cap of 10 gives
                // 25. The strict comparison means a tie keeps the first drone found, and a force
                // of zero or less never selects a drone.
                if (force > evade) {
                    evade = force;
                    mimic = candidate;
                }
            }
        }
        // Zero means no mimic was found, and mimic is still null.
        if (evade == 0) {
            return false;
        }
        // The decoy chance is capped at 60 percent before targeting is taken off.
        if (evade > 60) {
            evade = 60;
        }
        //
        // Mimics have no effect when the target ship is not being stealthy
        //
        if (foundTarget.getStealthLevel() > 0) {
            mimic.appendText(
                "\n>"
                + "Incoming attack drone from the "
                + orderDrone.getDroneNote()
                + " remains uneffected, the target ship is being"
                + " noisy."
            );
            orderDrone.appendText(
                "\n>"
                + "The targets mimic has no effect as the firing"
                + " ship was not being stealthy."
            );
            target.appendText(
                "\n>"
                + "Your mimic drone has no effect as the ship was"
                + " not being stealthy."
            );
            return false;
        }
        // The drone's targeting is subtracted from evade to give the decoy chance.
        int targeting = orderDrone.getTargetting();
        //
        // If evade value better, then drone misses, and it's
        // power is reset.
        //
        if (random.nextInt(100) < evade - targeting) {
            orderDrone.appendText(
                "\n>"
                + "The " + target.getTitle()
                + "'s mimic made the drone lose lock (evade "
                + evade + "% - targetting " + targeting
                + ")  The drone drifts a bit and then implodes."
            );
            target.appendText(
                "\n>"
                + "Your mimic worked and the "
                + orderDrone.getTitle() + " loses target lock"
                + " and implodes (evade "
                + evade + "% - targetting " + targeting
                + ")"
            );

            mimic.appendText(
                "\n>"
                + "Incoming attack drone from the "
                + orderDrone.getDroneNote()
                + " is decoyed, and loses target lock!"
                + " (evade "
                + evade + "% - targetting " + targeting
                + ")"
            );
            // Resetting the stats spends the drone, and the true result tells the caller that it
            // was decoyed.
            drone.resetStats();
            return true;
        }
        else
            if (evade > 0) {
                orderDrone.appendText(
                    "\n>"
                    + "The " + target.getTitle()
                    + "'s evasive manouvres failed"
                    + " and the drone maintains target lock"
                    + " (evade "
                    + evade + "% - targetting "
                    + targeting + ")"
                );
                mimic.appendText(
                    "\n>"
                    + "Incoming attack drone from the "
                    + orderDrone.getDroneNote()
                    + " ignores the mimic and retains target"
                    + " lock! (evade "
                    + evade + "% - targetting "
                    + targeting + ")"
                );
            }
        return false;
    }

    public final void attackTarget(
        SystemView view, TurnEventListener listener, int participantSequence
    ) {
        // Only ship targets are handled; an order with any other target kind leaves the drone
        // untouched.
        TargetedOrder orders = orderDrone.getOrders();
        if (orders.getTargetKind() == TargetKind.TARGET_SHIP) {
            ShipDesign target = view.getShipById(
                orders.getTargetShipId()
            );
            // A target the view no longer holds spends the drone with a note and no attack.
            if (target == null) {
                orderDrone.appendText(
                    "Attack drones target is no longer in the system."
                    + "  The drone self destructs."
                );
                drone.resetStats();
                return;
            }
            ShipDesign foundTarget = targetDb.getShipById(target.getId());
            // A target marked destroyed in targetDb gets only a note here.
            if (foundTarget.isDestroyed()) {
                orderDrone.appendText(
                    "\nThe target " + target.getTitle()
                    + " is destroyed, this drone becomes despondant"
                    + " and self destructs."
                );
            }
            else
                if (drone.getSolarCell().equals(foundTarget.getSolarCell())) {
                    // The attack happens only when the drone's solar cell equals the target's. The
                    // ShipTurn pairs the view's ship with its targetDb copy.
                    ShipTurn targetTurn = new ShipTurn(target, foundTarget, random);
                    ShipDesign shooter = sourceDb.getShipById(
                        orderDrone.getParentShipId()
                    );
                    // The shooter's title becomes the drone note, the text that messages such as
                    // applyMimic's use to name where the drone came from.
                    if (shooter != null) {
                        orderDrone.setDroneNote(shooter.getTitle());
                    }
                    targetTurn.launchAttackDrone(orderDrone, drone);
                    // The impact note and the listener event go to the ship named by drone's
                    // parent id. They are skipped when sourceDb has no such ship.
                    ShipDesign parentShip = sourceDb.getShipById(
                        drone.getParentShipId()
                    );
                    if (parentShip != null) {
                        parentShip.appendText(
                            "\nOne of your attack drones finally impacts on the "
                            + target.getTitle() + " of the "
                            + target.getListener().getRaceName()
                        );
                        listener.onShipEvent(
                            view.getLocation(), participantSequence, parentShip
                        , target, false, true, false
                        );
                    }
                }
                else {
                    // A drone in a different solar cell from its target misses, which is only
                    // logged, with no player note and no reset.
                    LOGGER.info(
                        "[" + drone.getDroneId() + "] drone is at ["
                        + drone.getSolarCell()
                        + "], target is at ["
                        + foundTarget.getSolarCell()
                        + "].  Attack drone missed."
                    );
                }
        }
    }

    public final void repairTarget(SystemView view) {
        // Applies the same target checks as attackTarget, but launches a repair drone, and the
        // parent ship gets a note without any listener event.
        TargetedOrder orders = orderDrone.getOrders();
        if (orders.getTargetKind() == TargetKind.TARGET_SHIP) {
            ShipDesign target = view.getShipById(
                orders.getTargetShipId()
            );
            if (target == null) {
                orderDrone.appendText(
                    "Repair drones target is no longer in the system."
                    + "  The drone self destructs."
                );
                drone.resetStats();
                return;
            }
            ShipDesign foundTarget = targetDb.getShipById(target.getId());
            if (foundTarget.isDestroyed()) {
                orderDrone.appendText(
                    "\nThe target " + target.getTitle()
                    + " is destroyed, this drone becomes despondant"
                    + " and self destructs."
                );
            }
            else if (drone.getSolarCell().equals(foundTarget.getSolarCell())) {
                ShipTurn targetTurn = new ShipTurn(target, foundTarget, random);
                ShipDesign shooter = sourceDb.getShipById(
                    orderDrone.getParentShipId()
                );
                if (shooter != null) {
                    orderDrone.setDroneNote(shooter.getTitle());
                }
                targetTurn.launchRepairDrone(orderDrone, drone);
                ShipDesign parentShip = sourceDb.getShipById(
                    drone.getParentShipId()
                );
                if (parentShip != null) {
                    parentShip.appendText(
                        "\nOne of your repair drones impacts on the "
                        + target.getTitle() + " of the "
                        + target.getListener().getRaceName()
                    );
                }
            }
            else {
                // A miss is only logged, leaving the drone as it is.
                LOGGER.info(
                    "[" + drone.getDroneId() + "] drone is at ["
                    + drone.getSolarCell()
                    + "], target is at ["
                    + foundTarget.getSolarCell()
                    + "].  Attack drone missed."
                );
            }
        }
    }

    //
    // Applies the EMP pulse to every other unit within range, then the
    // pulse drone is spent.
    //
    public final void triggerEmpPulse(SystemView view) {
        // Range and power come from the pulse drone, and the range is also stored on orderDrone.
        int pulseRange = drone.getRange();
        int pulseEffect = drone.getPower();
        ShipDesign shooter = sourceDb.getShipById(
            orderDrone.getParentShipId()
        );
        if (shooter != null) {
            orderDrone.setDroneNote(shooter.getTitle());
        }
        orderDrone.setPulseRange(pulseRange);
        // Every unit that targetDb holds at the view's location is tested by solar distance from
        // the pulse drone.
        for (Iterator ships = targetDb.getUnitsAt(
            view.getLocation()
        ).iterator(); ships.hasNext();) {
            ShipData unit = (ShipData) ships.next();
            // Does not affect self
            if (unit == drone) {
                continue;
            }
            int distance = unit.getSolarCell().distance(
                drone.getSolarX(), drone.getSolarY()
            );
            // Distance is inclusive, so range 2 hits units at distances 0, 1 and 2.
            if (distance <= pulseRange) {
                System.out.println(
                    "***EMP***, range=" + pulseRange
                    + " dist to " + unit.getTitle()
                    + " " + unit.getSolarCell()
                    + " from " + unit.getSolarCell()
                    + " is " + distance + " is a hit.."
                );
                // Editable units are treated as ships and the rest as drones.
                if (unit.isEditable()) {
                    ShipDesign ship = (ShipDesign) unit;
                    ShipDesign foundShip = sourceDb.getShipById(ship.getId());
                    // The ShipTurn pairs the sourceDb copy of the ship with the targetDb ship, and
                    // applyEmp applies the pulse power with the given note.
                    ShipTurn turn = new ShipTurn(foundShip, ship, random);
                    turn.applyEmp(
                        "\n>EMP Pulse nearby causes disabling of systems."
                        , pulseEffect
                    );
                    orderDrone.appendText(
                        "\n>  Pulse catches the " + ship.getTitle()
                        + " of the "
                        + ship.getListener().getRaceName()
                        + " with power " + pulseEffect
                    );
                }
                else {
                    Drone2 hitDrone = (Drone2) unit;
                    //
                    // EMP does not affect the source drone
                    //
                    if (hitDrone.getDroneId() == drone.getDroneId() || hitDrone.isSpent()) {
                        continue;
                    }
                    Drone2 foundDrone = sourceDb.getDroneById(
                        hitDrone.getDroneId()
                    );
                    //
                    // Effectively reduce armour by strength of EMP
                    //
                    int armour = hitDrone.getArmour() - pulseEffect;
                    if (armour < 0) {
                        armour = 0;
                    }
                    //
                    // See if it overcomes armour
                    //
                    if (armour <= 0) {
                        // The targetDb drone is the one reset, while its sourceDb copy, found by
                        // id, receives the note.
                        hitDrone.resetStats();
                        foundDrone.appendText(
                            "\n>Nearby EMP drone of power " + pulseEffect
                                + " burns through the remaining armour, destroying this drone utterly."
                        );
                        orderDrone.appendText(
                            "\n>  Pulse catches a deployed " + hitDrone.getTitle()
                            + " drone of the "
                            + hitDrone.getListener().getRaceName()
                            + " and destroys it."
                        );
                    }
                    else {
                        foundDrone.appendText(
                            "\n>Nearby EMP drone of power " + pulseEffect
                            + " has no effect, the drones armour deflects all"
                                + " effects."
                        );
                        orderDrone.appendText(
                            "\n>  Pulse catches a deployed " + hitDrone.getTitle()
                            + " drone of the "
                            + hitDrone.getListener().getRaceName()
                            + ", however it's armour holds and it survives."
                        );
                    }
                }
            }
        }
        // The pulse drone is spent after a single pulse, whether or not anything was in range.
        drone.resetStats();
    }
}
