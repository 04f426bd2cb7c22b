/*
 * Plays one AI race's turn from an HTML turn report and returns the encoded orders, or null when
 * the race is missing or anything throws. processTurn hands the report to a TurnReportLoader with
 * this object as its callback, and onTurnLoaded stores the race id, galaxy, race databases and
 * system list that every other method reads. The first editable own ship is then pointed toward a
 * rival's galactic cell. Each own ship in the player's system views is handled next: a ship alone
 * in a system re-plans the demo move, and any other ship gets a spawn order, unit activation, ring
 * drone orders and an in-system route, in that order.
 */
package ai;

import game.model.Component2;
import game.model.ShipData;
import game.model.ShipDesign;

import drones.MoveRoute;
import drones.SystemView;

import app.report.OrderLink;
import app.report.PlayerInfo;
import app.report.RipspaceSummaryEncoder;
import app.report.SpawnDroneOrder;
import app.report.TargetType;

import game.view.RaceDb;
import game.view.TurnCallback;
import game.view.TurnReport;
import game.view.TurnReportLoader;

import galaxy2.Galaxy;
import galaxy2.HexCell;
import galaxy2.MapTile;
import galaxy2.TileGrid;

import util.MersenneTwister;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GenericAi implements TurnCallback {
  /**
   * Set by the constructor, where one draw picks the aggression level.
   */
  private MersenneTwister random;
  private static final Logger LOG = Logger.getLogger(GenericAi.class.getName());
  private AggressionLevel aggression = AggressionLevel.NORMAL;
  private RaceDb raceDb;
  private int raceId;
  private Galaxy galaxy;
  private RaceDb turnRaces;
  private RaceDb currentRaces;
  private ArrayList systems;
  /**
   * Grows by one each time planSpawnOrder or placeDroneOrders meets a ship with no units, so one
   * such ship can add 2.
   */
  private int skipped = 0;

  public GenericAi(RaceDb raceDb) {
    this(new MersenneTwister(), raceDb);
  }

  public GenericAi(MersenneTwister rand, RaceDb raceDb) {
    this.random = rand;
    this.raceDb = raceDb;

    // For a draw of 0..99, dividing by 30 gives 0 to 3: 0–59 picks PASSIVE, 60–89 keeps NORMAL and
    // 90–99 picks AGGRESSIVE.
    int draw = random.nextInt(100) / 30;
    if (draw < 2)
      this.aggression = AggressionLevel.PASSIVE;
    else if (draw > 2)
      this.aggression = AggressionLevel.AGGRESSIVE;
  }

  public final String processTurn(String html) {
    try {
      // The loader is given this object as its TurnCallback, and the fields used below are the
      // ones onTurnLoaded assigns.
      new TurnReportLoader(this, html, false);
      OrderLink link = turnRaces.getRaceTurnDetails(raceId);
      if (link == null) {
        System.out.println("Failed to find ai race for rid=" + raceId + ", so ignoring that race.");
        return null;
      }
      // The galactic move is planned before the per-system handling, and handleLoneShip may plan
      // it again later.
      moveDemoShip();
      processShips();
      // The encoder is given a placeholder PlayerInfo when the race order has no source attached.
      if (link.getSource() == null) {
        link.setSource(new PlayerInfo(link.getOrder().getPlayerId(), null, null, "playerName", "banner", link.getOrder().getRaceName(), "email", "password", false, false));
      }
      RipspaceSummaryEncoder encoder = new RipspaceSummaryEncoder();
      ArrayList<OrderLink> others = new ArrayList<>();

      return encoder.encode(turnRaces.getRaceTurnDetails(raceId), others, null);
    } catch (Exception ex) {
      LOG.log(Level.SEVERE, "Got exception in genericai.processturn: " + ex.getClass().getName() + ":" + ex.getMessage(), ex);
    }

    return null;
  }

  @Override
  public final void onTurnLoaded(TurnReport report) {
    this.raceId = report.getRaceId();
    this.galaxy = report.getGalaxy();
    this.turnRaces = report.getLiveDb();
    this.currentRaces = report.getReportDb();
    // These assignments are the shared state for the turn, so they must happen before any other
    // method runs.
    this.systems = turnRaces.getSystems();
  }

  public final void processShips() {
    OrderLink link = turnRaces.getRaceTurnDetails(raceId);
    ArrayList views = SystemView.getSystemViewsForPlayer(this.galaxy, turnRaces, link.getOrder().getPlayerId(), this.systems, true);

    for (Iterator iter = views.iterator(); iter.hasNext(); ) {
      SystemView view = (SystemView) iter.next();
      for (Iterator iter_ships = view.getShips().iterator(); iter_ships.hasNext(); ) {
        ShipDesign ship = (ShipDesign) iter_ships.next();
        // Only ships whose getRaceId equals this player's id are handled.
        if (ship.getRaceId() == link.getOrder().getPlayerId()) {
          handleShip(view, ship);
        }
      }
    }
  }

  private void handleShip(SystemView view, ShipDesign ship) {
    if (ship.isInSystem()) {
      // The count comes from the constructor's raceDb, not from turnRaces. An in-system ship with
      // fewer than 2 units at its location skips all other handling for the turn.
      if (raceDb.getUnitsAt(view.getLocation()).size() < 2) {
        handleLoneShip(view, ship);
        return;
      }

    }

    // planSpawnOrder and placeDroneOrders each call countUsableUnits, and every call switches more
    // racks into state 2.
    planSpawnOrder(view, ship);
    fillHold(view, ship);
    placeDroneOrders(view, ship);
    routeShip(view, ship);
  }

  private void routeShip(SystemView view, ShipDesign ship) {
    int usable = ship.countPowerOutput(true);
    // This is the usable power after clampBoost. With none left, the ship gets no in-system route.
    usable = ship.clampBoost(usable);

    if (usable < 1)
      return;

    HexCell routeTarget = null;

    ArrayList nearby = view.getShipsNearby(ship);
    if (nearby != null && nearby.size() > 0) {
      routeTarget = ((ShipDesign) nearby.get(0)).getSolarCell();
    }
    // A nearby ship becomes the goal only if it is at least 4 hexes away. A closer ship, or no
    // ship at all, leads to a search for a tile anchor, unless the current hex has heat, which
    // keeps the ship in place.
    if (routeTarget == null || routeTarget.distance(ship.getX(), ship.getY()) < 4) {
      if (view.getTileGrid().getHeat(ship.getX(), ship.getY()) > 0)
        return;
      int bestDist = 10000;
      for (Iterator<MapTile> iter_tiles = view.getTileGrid().getTiles().iterator(); iter_tiles.hasNext();) {
        MapTile tile = iter_tiles.next();
        // The ship heads for the nearest anchor of a tile with level above 0. If no tile
        // qualifies, routeTarget keeps the close ship's cell, or stays null.
        if (tile.getLevel() > 0 && tile.getAnchor() != null) {
          int dist = ship.getSolarCell().distance(tile.getAnchor().getX(), tile.getAnchor().getY());
          if (dist < bestDist) {
            bestDist = dist;
            routeTarget = tile.getAnchor();
          }
        }
      }

    }
    if (routeTarget != null) {
      MoveRoute moveRoute = new MoveRoute(view.getTileGrid());
      ArrayList route = ship.getSolarCell().pathTo(routeTarget.getX(), routeTarget.getY());
      ship.getState().getMovement().setRoute(route);
      // trimShipMove shortens the route using the tile grid, and its message buffer is thrown
      // away.
      moveRoute.trimShipMove(ship, new StringBuffer());
      ship.getState().setMoving(true);
    }
  }

  private void handleLoneShip(SystemView view, ShipDesign ship) {
    LOG.info("Ship " + ship.getTitle() + " is in system on its own, demo moves back to gal.");
    ship.setDemoMode(false);
    // moveDemoShip re-plans only the first editable ship of the race, which need not be this one.
    moveDemoShip();
  }

  private void planSpawnOrder(SystemView view, ShipDesign ship) {
    if (ship.getUnitCount() < 1) {
      this.skipped++;
      return;
    }
    ArrayList nearby = view.getShipsNearby(ship);
    if (nearby == null || nearby.size() == 0)
      return;

    ShipDesign target = (ShipDesign) nearby.get(0);
    int usable = this.countUsableUnits(ship);
    // At least 3 usable units are needed, because configureSpawn returns 0 for fewer.
    if (usable < 3)
      return;

    SpawnDroneOrder order = new SpawnDroneOrder();
    order.setTargetShipAndHex(target.getId(), target.getSolarCell());
    order.setRackCount(usable);
    order.setType(1);
    // configureSpawn returns the power left over after armor, speed and burn have been paid. That
    // leftover is passed through toFibIndex to become the order's power.
    int rem_pow = this.configureSpawn(order, usable, target.getSolarCell(), ship);
    if (rem_pow < 1)
      return;

    order.setPower(SpawnDroneOrder.toFibIndex(rem_pow));
    ship.getState().addOrder(order);
    LOG.info(ship.getTitle() + " " + order);
  }

  private void fillHold(SystemView view, ShipDesign ship) {
    int miningUnits = ship.countUnits(3, false);

    if (miningUnits > ship.countOperationalUnits(false) - ship.getAvailableCapacity(true)) {
      int excessMiners = miningUnits;
    }

    StringBuffer sb = new StringBuffer();
    // Every type-3 unit counted above is activated, whatever the hold check found.
    ship.activateUnits(3, miningUnits, true, sb);
    LOG.fine(ship.getTitle() + " fillHold AI:" + sb);
  }

  private int countUsableUnits(ShipDesign ship) {
    int avail_units = ship.getUnitCount();
    // Spare power is the power output minus the powered slots. Each activated rack uses one unit
    // of spare power and one unit of the unit count.
    int avail_pwr = ship.countPowerOutput(true) - ship.countPoweredSlots(true);
    int usable = ship.countIdleUnits(true);
    ArrayList racks = ship.getUnitsOfType(7);
    for (Iterator iter = racks.iterator(); iter.hasNext(); ) {
      Component2 rack = (Component2) iter.next();
      if (!rack.isOk())
        continue;
      // Example: 2 idle units, a unit count of 3, spare power 1 and 3 working racks. Only the
      // first rack is activated, so the method returns 3.
      if (avail_units > 0 && avail_pwr > 0) {
        rack.setState(2);
        usable++;
        avail_pwr--;
        avail_units--;
      }
    }
    return usable;

  }

  private void placeDroneOrders(SystemView view, ShipDesign ship) {
    if (ship.getUnitCount() < 1) {
      this.skipped++;
      return;
    }
    int usable = this.countUsableUnits(ship);
    TileGrid fleet = view.getTileGrid();
    // Rings are tried at radius 15, 30, 45 and so on, stopping once the radius reaches half the
    // grid's column count or the usable units run out.
    int distance = 15;
    while (usable > 0) {
      if (distance >= fleet.getColumns() / 2)
        break;
      ArrayList ring = ship.getSolarCell().ring(distance);
      // For a 90-cell ring at radius 15, i moves 7 cells after each check and another 18 after
      // each in-bounds, unmarked cell.
      int spacing = distance / 2;
      int success_points = 0;
      for (int i = 0; i < ring.size();) {
        if (usable <= 0)
          break;
        HexCell tgt = (HexCell) ring.get(i);
        if (fleet.inBounds(tgt) && !fleet.isMarked(tgt.getX(), tgt.getY())) {
          int spawn_size = 1;
          // The spawn size is the usable count capped at radius/3, which is 5 at radius 15 and 10
          // at radius 30.
          if (usable >= distance / 3) {
            spawn_size = distance / 3;
          } else {
            spawn_size = usable;
          }
          SpawnDroneOrder order = new SpawnDroneOrder();
          order.setTargetHex(tgt);
          order.setRackCount(spawn_size);
          order.setType(0);
          // A size below 3, or power that runs out, yields 0. No order is placed then and the
          // usable count is not reduced.
          int rem_pwr = this.configureSpawn(order, spawn_size, tgt, ship);
          if (rem_pwr >= 1) {
            order.setRadius(SpawnDroneOrder.toFibIndex(rem_pwr));
            ship.getState().addOrder(order);
            usable -= spawn_size;
            success_points++;
            LOG.info(ship.getTitle() + " " + order);
          }
          // A ring gets at most 3 orders before the next radius is tried.
          if (success_points > 2)
            break;
          i += ring.size() / 5;
        }

        i += spacing;
      }
      distance += 15;
    }
  }

  private ShipDesign findRivalShip(ShipDesign ship) {
    Collection<OrderLink> all_races = raceDb.getAllTurnDetails();
    ShipDesign tgtShip = null;
    Iterator iter_races = all_races.iterator();
    while (iter_races.hasNext()) {
      OrderLink race = (OrderLink) iter_races.next();
      // Ships of this AI's own race are never picked.
      if (race.getOrder().getPlayerId() == raceId)
        continue;
      for (Iterator iter_ships = race.getOrder().getShips().iterator(); iter_ships.hasNext(); ) {
        ShipData data = (ShipData) iter_ships.next();
        if (!data.isEditable())
          continue;
        ShipDesign tgt = (ShipDesign) data;
        // The first editable rival ship is kept as a fallback. Any in-system ship seen later
        // replaces it.
        if (tgtShip == null) {
          tgtShip = tgt;
        }
        if (tgt.isInSystem()) {
          tgtShip = tgt;
          if (tgt.getGalacticCell().equals(ship.getGalacticCell())) {
            // The break ends only this race's ship list, so an in-system ship of a later race
            // still replaces the pick.
            break;
          }
        }
      }

    }

    return tgtShip;
  }

  private int configureSpawn(SpawnDroneOrder order, int spawn_size, HexCell tgt, ShipDesign ship) {
    if (spawn_size < 3)
      return 0;
    // Each unit of spawn size buys 3 power points.
    int rem_pow = spawn_size * 3;
    order.setArmor(1);
    // Armor costs 1 point, and mass is set without any cost.
    rem_pow--;
    order.setMass(1);
    int dist = tgt.pathTo(ship.getSolarCell().getX(), ship.getSolarCell().getY()).size();
    // configure speed second
    int move_power = 5;
    int move_speed = SpawnDroneOrder.toFibIndex(move_power);
    order.setMoveCount(move_speed);
    rem_pow -= move_power;
    // The travel time is the hex path length divided by the speed, plus 1.
    int turns_needed = dist / move_speed;
    turns_needed += 1;
    // configure burn third
    int burn_pow = 1;
    // Burn rises from 1 until its toFibIndex value covers the travel time or it reaches the
    // remaining power.
    while (true) {
      if (SpawnDroneOrder.toFibIndex(burn_pow) >= turns_needed) {
        break;
      }
      burn_pow++;
      if (burn_pow >= rem_pow)
        break;
    }
    order.setBurn(SpawnDroneOrder.toFibIndex(burn_pow));
    rem_pow -= burn_pow;
    // Example for size 3: 9 - 1 - 5 leaves 3. Unless burn 1 already covers the travel time, burn
    // climbs to 3 and the method returns 0.
    if (rem_pow < 1)
      return 0;
    return rem_pow;
  }

  public final void moveDemoShip() {
    OrderLink link = turnRaces.getRaceTurnDetails(raceId);
    Iterator iter_ships = link.getOrder().getShips().iterator();
    while (iter_ships.hasNext()) {
      ShipData data = (ShipData) iter_ships.next();
      if (!data.isEditable())
        continue;
      ShipDesign ship = (ShipDesign) data;
      ShipDesign tgt = this.findRivalShip(ship);
      // When no other race has an editable ship, no ship is moved at all.
      if (tgt == null)
        return;

      HexCell tgtHex = tgt.getGalacticCell();
      ArrayList route = ship.getGalacticCell().pathTo(tgtHex.getX(), tgtHex.getY());
      // The path is cut to getMaxSlotCount cells, so a 7-cell path with a maximum of 4 keeps only
      // the first 4.
      while (route.size() > ship.getMaxSlotCount()) {
        route.remove(route.size() - 1);
      }
      LOG.info("Ship [" + ship.getTitle() + "] moves [" + route.size() + "] towards system [" + tgtHex + "]");

      ship.getState().getMovement().setTargetType(TargetType.TY_EXPLICITE);
      ship.getState().getMovement().setRoute(route);
      ship.getState().getMovement().setMoves(route);
      // Only the first editable ship is planned.
      break;
    }
  }
}
