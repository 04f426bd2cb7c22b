package drones;

import app.combat.ShipTurn;
import app.report.MoveValidator;
import app.report.SpawnDroneOrder;
import app.report.TargetType;
import game.model.Drone2;
import game.model.LoggedGameInfo;
import game.model.ShipDesign;
import game.model.TargetKind;
import game.model.TargetedOrder;
import game.view.RaceDb;
import galaxy2.Galaxy;
import galaxy2.HexCell;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runs the in-system part of a turn, system by system: the orders of the ships inside a system
 * (from sourceDb) are checked, ships self destruct, jump out, launch their drones and move, the
 * drones move toward their targets and take effect on arrival, and then each ship's own turn
 * runs. The ships and drones of targetDb are updated, and the notes go to sourceDb.
 */
public class SystemRunProcessor extends GalacticShipProcessor {

    private ArrayList systems;

    public SystemRunProcessor(
        LoggedGameInfo overallTurnInfo, RaceDb sourceDb, RaceDb targetDb
    , Galaxy galaxy, ArrayList systems, ShipQuery shipQuery
    , TurnEventListener eventListener
    ) {
        super(
            overallTurnInfo, sourceDb, targetDb, galaxy, null, null
        , shipQuery, null, null, eventListener, null
        );
        this.systems = systems;
    }

    @Override
    public final int getTurnNumber() {
        return gameInfo.getGonum();
    }

    public final void runSystemTurn() {
        ArrayList views = SystemView.getSystemViewsForAll(
            galaxyMap, sourceDb, systems, true
        );
        for (Iterator iter = views.iterator(); iter.hasNext();) {
            runSystem((SystemView) iter.next());
        }
    }

    private void runSystem(SystemView view) {
        // Last turn's leftover mass is back in the hold before the orders are checked.
        ArrayList ships = new ArrayList();
        for (Iterator iter = view.getShips().iterator(); iter.hasNext();) {
            ShipDesign orderShip = (ShipDesign) iter.next();
            if (orderShip.isInSystem()) {
                getCurrentShip(orderShip).resetAttackValues();
                ships.add(orderShip);
            }
        }
        new MoveValidator(sourceDb, galaxyMap).validateAll(view);
        MoveRoute moves = new MoveRoute(view.getTileGrid());
        for (Iterator iter = ships.iterator(); iter.hasNext();) {
            ShipDesign orderShip = (ShipDesign) iter.next();
            ShipDesign ship = getCurrentShip(orderShip);
            if (orderShip.getState().isCommitted()) {
                new ShipTurn(orderShip, ship, random).destruct();
                iter.remove();
            } else if (orderShip.getState().getMoveOrder().getTargetType() == TargetType.TY_JUMP_OUT_OF_SYSTEM) {
                // Off the system here; the galactic run moves it to a free cell beside it.
                ship.setJumped(false);
                orderShip.appendText("\nYour ship jumps out of the system onto the Galactic map.");
            } else {
                launchDrones(view, orderShip, ship);
                moves.truncateRoute(orderShip, null, view);
                ArrayList route = orderShip.getState().getMove().getRoute();
                if (route.size() > 0) {
                    HexCell end = (HexCell) route.get(route.size() - 1);
                    orderShip.appendText("\nShip moves in the system from " + orderShip.getSolarCell() + " to " + end);
                    orderShip.setLocationX(end.getX());
                    orderShip.setLocationY(end.getY());
                    ship.setLocationX(end.getX());
                    ship.setLocationY(end.getY());
                }
            }
        }
        int sequence = 0;
        for (Iterator iter = new ArrayList(view.getDrones()).iterator(); iter.hasNext();) {
            Drone2 orderDrone = (Drone2) iter.next();
            Drone2 drone = getCurrentDrone(orderDrone);
            if (drone.isSpent() || drone.getCurrentEffect() > 0) {
                continue;
            }
            if (moveDrone(view, moves, orderDrone, drone)) {
                DroneEffects effects = new DroneEffects(sourceDb, targetDb, orderDrone, drone, random);
                if (drone.getDroneType() == 1) {
                    if (!effects.applyMimic(view)) {
                        effects.attackTarget(view, eventListener, ++sequence);
                    }
                } else if (drone.getDroneType() == 6) {
                    effects.repairTarget(view);
                } else if (drone.getDroneType() == 5) {
                    effects.triggerEmpPulse(view);
                } else {
                    drone.setCurrentEffect(Math.max(1, drone.getRadiusEffect()));
                    orderDrone.appendText("\nThe drone arrives at " + drone.getSolarCell() + " and deploys.");
                }
            }
        }
        // Drone nano first, then the ship's own turn in the order its steps build on each other.
        for (Iterator iter = ships.iterator(); iter.hasNext();) {
            ShipDesign orderShip = (ShipDesign) iter.next();
            ShipDesign ship = getCurrentShip(orderShip);
            ShipTurn turn = new ShipTurn(orderShip, ship, random);
            turn.repairDamage();
            turn.produceAntibodies();
            if (!ship.isDestroyed()) {
                turn.manufactureUnits();
            }
            turn.resolveAttacks();
            turn.ageAntibodies();
            turn.decayDisconnectedUnits();
        }
    }

    /**
     * Each drone order puts a drone on the ship's cell, aimed at the order's target; the drone
     * takes the mass it carries out of the hold.
     */
    private void launchDrones(SystemView view, ShipDesign orderShip, ShipDesign ship) {
        for (Iterator iter = orderShip.getState().getDroneOrders().iterator(); iter.hasNext();) {
            SpawnDroneOrder order = (SpawnDroneOrder) iter.next();
            Drone2 drone = new Drone2();
            drone.setGonum(getTurnNumber());
            drone.setGameId(ship.getGameId());
            drone.setPlayerId(ship.getPlayerId());
            drone.setRaceId(ship.getRaceId());
            drone.setParentShipId(ship.getShipId());
            drone.setDroneType(order.getType());
            drone.setTitle(Drone2.getDroneTypeName(order.getType()));
            drone.setGalacticX(ship.getX());
            drone.setGalacticY(ship.getY());
            drone.setSolarX(ship.getHexX());
            drone.setSolarY(ship.getHexY());
            drone.setMovePerTurn(order.getMoveCount());
            drone.setArmour(order.getArmor());
            drone.setPower(order.getPower());
            drone.setRadiusEffect(order.getRadius());
            drone.setBurn(order.getBurn());
            drone.setWarheads(order.getMass());
            drone.setTargetting(order.getTarget());
            shipQuery.processShip(drone);
            TargetedOrder target = drone.getOrders();
            target.setDroneId(drone.getDroneId());
            target.setGonum(getTurnNumber());
            HexCell dest = order.getTargetHex() == null ? ship.getSolarCell() : order.getTargetHex();
            target.setDestX(dest.getX());
            target.setDestY(dest.getY());
            target.setTargetShipId(order.getTargetShipId());
            target.setTargetPlanetNumber(order.getTargetPlanet());
            target.setTargetKind(order.getTargetShipId() >= 0 ? TargetKind.TARGET_SHIP
                : order.getTargetPlanet() >= 0 ? TargetKind.TARGET_PLANET : TargetKind.TARGET_HEX);
            orderShip.setCombatMass(orderShip.getCombatMass() - order.getMass());
            ship.setCombatMass(ship.getCombatMass() - order.getMass());
            ship.getListener().addItem(drone, false);
            Drone2 orderDrone = new Drone2();
            orderDrone.copyFrom(drone);
            orderShip.getListener().addItem(orderDrone, false);
            view.registerDrone(orderDrone);
            orderShip.appendText("\nLaunched a " + drone.getTitle() + " drone at " + dest + ".");
        }
    }

    /**
     * Moves the drone along its route toward its destination, or toward the cell its target ship
     * is on, as far as its move points and the other units allow. A drone whose burn runs out
     * before it arrives is spent. Returns true when it arrived.
     */
    private boolean moveDrone(SystemView view, MoveRoute moves, Drone2 orderDrone, Drone2 drone) {
        TargetedOrder orders = orderDrone.getOrders();
        HexCell dest = orders.getDestination();
        ShipDesign targetShip = view.getShipById(orders.getTargetShipId());
        if (orders.getTargetKind() == TargetKind.TARGET_SHIP && targetShip != null) {
            dest = targetShip.getSolarCell();
        }
        orders.getMoveRoute().setRoute(orderDrone.getSolarCell().pathTo(dest.getX(), dest.getY()));
        StringBuffer msg = new StringBuffer();
        moves.trimDroneMove(orderDrone, msg);
        moves.truncateRoute(orderDrone, drone, view);
        orderDrone.appendText(msg.toString());
        ArrayList route = orders.getMoveRoute().getRoute();
        if (route.size() > 0) {
            HexCell end = (HexCell) route.get(route.size() - 1);
            orderDrone.setSolarX(end.getX());
            orderDrone.setSolarY(end.getY());
            drone.setSolarX(end.getX());
            drone.setSolarY(end.getY());
        }
        if (drone.getSolarCell().equals(dest)) {
            return true;
        }
        drone.setBurn(drone.getBurn() - 1);
        if (drone.getBurn() <= 0) {
            orderDrone.appendText("\nThe drone's burn is spent before it arrives, and it implodes.");
            drone.resetStats();
        }
        return false;
    }
}
