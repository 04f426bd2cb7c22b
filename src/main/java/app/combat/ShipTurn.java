package app.combat;

import app.report.SwarmAntibodyOrder;
import app.report.SwarmType;

import game.model.Component2;
import game.model.Drone2;
import game.model.ShipDesign;

import com.ralmeria.darklight.design.ShipShape;

import util.MersenneTwister;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * A class which encapsulates the algorithm for executing a single ships turn.
 * This allows the callers to control the order that different "events" take
 * place in over a turn - manufacture versus attacks for example.
 */
public class ShipTurn {

    private Logger logger = Logger.getLogger(ShipTurn.class.getName());

  /** My owner - used as the text sink for output. */
  private ShipDesign owner;
  /** The ship being manipulated. */
  private ShipDesign ship;
  /** Random number generator to use. */
  private MersenneTwister random;

  /**
   * Create the executor for a single turn.
   * @param owner the owner - data will be written here
   * @param ship the actual ship to simulate
   * @param pRandom Random number generator to use
   */
  public ShipTurn(final ShipDesign owner, final ShipDesign ship,
      final MersenneTwister pRandom) {
    this.owner = owner;
    this.ship = ship;
    this.random = pRandom;
  }


  /**
   * The destruct order has been given... reset the ship and mark the owner
   * with the destroyed status.
   */
  public final void destruct() {
    owner.appendText("\n>The destruct order is given, the DarkLight leaves"
                          + " the vessel, and your crew are alone in the"
                          + " deepness of space.\n>  5..4..3..2..1..  With a"
                          + " brief flash the " + owner.getName() + " explodes.");
    ship.reset();
    owner.setStatus(1);
  }

  /**
   * Attempt to repair damage. We do not try and repair everything we want,
   * we just repair as much as we can afford and as much as we need.
   */
  public final void repairDamage() {
    // Mass, rules and costs come from owner, while repairs are written into ship's grid at the
    // same indices, so both grids must have the same shape. The mass check runs only at row
    // boundaries; within a row each repair still checks its own cost.
    int combatMass = owner.getCombatMass();
    HashMap map = new HashMap();
    Component2[][] rules = owner.getGrid();
    Component2[][] shipGrid = ship.getGrid();
    for (int x = 0; x < rules.length && combatMass > 0; x++) {
      // i tracks the column because the inner loop is a for-each. It must advance for every cell,
      // including null ones, to stay aligned with shipGrid.
      int i = 0;
      for (Component2 component : rules[x]) {
        if (component != null && component.isDamcon()) {
          boolean okToRepair = true;
          // Type 1 is the habitat.
          if (component.getTypeIndex() == 1) {
            if (owner.isInCombat()) {
              // Only restore habitat if not sent one already.
              if (owner.getNotes().indexOf("The colony Nova") < 0) {
                owner.appendText("\nThe colony Nova shuttle arrives with new crew for"
                                      + " the repaired habitat.");
              }
            } else {
              // Some special cases here for habitats.
              okToRepair = false;
              owner.appendText("\nFailed to damcon " + component.getTypeNameOfComponent()
                                    + " - cannot " + "repair habitat except near large colony worlds.");
            }
          }
          if (okToRepair) {
            int cost = owner.getCostOf(component);
            // A repair that cannot be paid is skipped, and later, cheaper units in the row can
            // still be repaired.
            if (combatMass >= cost) {
              shipGrid[x][i].setState(1);
              combatMass -= cost;
              String name = Component2.getTypeName(component.getTypeIndex());
              Integer count = (Integer) map.get(name);
              if (count == null) {
                map.put(name, new Integer(1));
              } else {
                map.put(name, new Integer(1 + count.intValue()));
              }
            } else {
              owner.appendText("\nFailed to damcon "
                                    + component.getTypeNameOfComponent()
                                    + " as only had " + combatMass + " combat mass available");
            }
          }
        }
        i++;
      }
    }
    ship.setCombatMass(combatMass);
    String buffer = "";
    for (String key : (Set<String>) map.keySet()) {
      if (buffer.length() > 0) {
        buffer = buffer + ", ";
      }
      buffer = buffer + "" + map.get(key) + " " + key;
    }
    if (buffer.length() > 0) {
      // The "from" figure reads owner's combat mass, while the reduced figure has just been stored
      // on ship.
      owner.appendText("\nDamage control repaired: " + buffer
                            + "\n   Combat mass reduced from " + owner.getCombatMass()
                            + " to " + combatMass);
    }
  }

  /**
   * Execute the order to produce antibodies, placing the antibodies in the
   * hull.  If the operation fails, produce less / no antibodies.  Aging
   * operates on these antibodies, a step which is done later.
   */
  public final void produceAntibodies() {
    int combatMass = ship.getCombatMass();
    Component2[][] shipGrid = ship.getGrid();
    for (SwarmAntibodyOrder order : (ArrayList<SwarmAntibodyOrder>) owner.getState().getAntibodyOrders()) {
      if (order.getType() != SwarmType.ANTIBODY) {
        continue;
      }
      if (combatMass <= 0) {
        owner.appendText("\nAntibody production failed - not enough combat mass.  "
                              + "This indicated illegal orders, or a bug.");
        break;
      }
      Point p = order.getLocation();
      if (p.x >= 0 && p.x < shipGrid.length && p.y >= 0 && p.y < shipGrid[0].length) {
        int power = order.getPower();
        // A short order is cut to the remaining mass. Power 5 with 3 mass places 3 and leaves 0,
        // so the next antibody order stops the loop.
        if (combatMass < power) {
          power = combatMass;
          owner.appendText("\nAmending anti-body order as not enough mass (needed "
                                + order.getPower() + " but had " + power + ")");
        }
        Component2 component = shipGrid[order.getLocation().x][order.getLocation().y];
        owner.appendText("\nAntibody nano, power " + power
                              + " produced on " + component.getTypeNameOfComponent()
                              + " (at " + p.x + "," + p.y + ").  Uses "
                              + power + " combat mass.");
        // Antibodies are held in the unit's upgrade level and add to any already there.
        component.setUpgradeLevel(component.getUpgradeLevel() + power);
        combatMass -= power;
      } else {
        owner.appendText("\nAntibody production failed - bad orders specified "
                              + p.x + "," + p.y + ".");
      }
    }
    ship.setCombatMass(combatMass);
  }


  /**
   * Manufacture units for the ship, and reclaim units marked for reclaiming.
   * After this function is executed, the ship data will be updated, and the
   * remaining combat mass is noted.
   */
  public final void manufactureUnits() {
    int combatMass = ship.getCombatMass();
    // limit is the owner's type 5 count minus turns already used. Each reclaim and each combat
    // manufacture uses one and calls advanceTurn.
    int limit = owner.countUnits(5, true) - owner.getTurnCount();
    ship.getListener().refresh();
    StringBuffer buffer = new StringBuffer();
    Component2[][] rules = owner.getGrid();
    Component2[][] shipGrid = ship.getGrid();
    boolean armourUsed = false;
    // Try to manufacture units.
    for (int x = 0; x < rules.length; x++) {
      // Outside combat mode every row runs. In combat mode, mass and capacity are checked once per
      // row, so a row that starts with enough runs to its end.
      if (!ship.isCombatMode() || (combatMass >= 1 && limit >= 1)) {
        // In combat mode we need mass and factory capacity left to continue.
        int i = 0;
        for (Component2 component : rules[x]) {
          if (component != null && component.isReclaimed()) {
            shipGrid[x][i] = null;
            buffer.append("\nReclaimed a "
                               + component.getTypeNameOfComponent() + " providing 1 combat mass.");
            // Reclaiming empties the cell and returns one mass, but still uses one unit of
            // capacity.
            combatMass++;
            limit -= 1;
            owner.advanceTurn();
          }
          if (component != null && component.isManufactured()) {
            boolean okToManufacture = true;
            if (component.getTypeIndex() == 1
                  && !owner.isInCombat() && ship.isInSystem()) {
              // Habitats cannot be built in system outside a colony gravwell.
              buffer.append("\nFailed to manufacture " + component.getTypeNameOfComponent()
                                 + " - cannot be manufactured " + " while in system and not "
                                 + "in a colony GravWell.");
              okToManufacture = false;
            }
            // This branch charges no cost and uses no capacity. armourUsed spans the whole call,
            // so only the first manufacture in grid order succeeds.
            if (ship.isOtherMode() && okToManufacture) {
              // Do not use up combat mass, and only add a single unit per tide.
              if (armourUsed) {
                buffer.append("\nFailed to manufacture " + component.getTypeNameOfComponent()
                                   + " as only a single unit of armour can be added per tide.");
              } else {
                armourUsed = true;
                shipGrid[x][i] = new Component2(component.getTypeIndex());
              }
            } else if (ship.isCombatMode() && okToManufacture) {
              // First see if we can afford it.
              int cost = ship.getCostOf(component);
              if (combatMass >= cost) {
                combatMass -= cost;
                shipGrid[x][i] = new Component2(component.getTypeIndex());
                buffer.append("\nManufactured a " + component.getTypeNameOfComponent()
                                   + " at a cost of " + cost + " combat mass.");
                limit -= 1;
                owner.advanceTurn();
              } else {
                buffer.append("\nFailed to manufacture " + component.getTypeNameOfComponent()
                                   + " as only have " + combatMass + " remaining and need "
                                   + cost + ".");
              }
            }
          }
          i++;
        }
      }
    }
    // Leftover mass moves to remaining mass and combat mass is zeroed.
    ship.setCombatMass(0);
    ship.setRemainingMass(combatMass);
    if (buffer.length() > 0) {
      owner.appendText("\nFactories : " + buffer
                            + "\n   Combat mass changes from "
                            + owner.getCombatMass() + " to " + combatMass);
    }
  }


  /**
   * Resolve the attack nano present in the hull: destroy the units hit, let
   * them explode, let antibodies engage the attack nano, and spread what
   * remains via spreadDamage.  Combat mass and antibody pool are then
   * limited to the remaining capacity.
   */
  public final void resolveAttacks() {
    Component2[][] grid = ship.getGrid();
    // Make a copy - required for blow up component order.
    Component2[][] copy = new Component2[grid.length][grid[0].length];
    for (int i = 0; i < grid.length; i++) {
      for (int j = 0; j < grid[i].length; j++) {
        Component2 component = grid[i][j];
        if (component != null) {
          copy[i][j] = new Component2(component);
        }
      }
    }
    for (int x = 0; x < copy.length; x++) {
      for (int y = 0; y < copy[x].length; y++) {
        if (!ship.isDestroyed()) {
          // Once the ship is destroyed, no more attacks are resolved.
          Component2 copied = copy[x][y];
          if (copied == null || copied.getEfficiency() == 0) {
            continue;
          }
          Component2 component = grid[x][y];
          String buf = "";
          // Attack nano first, wiping out the unit.
          int attack = component.getEfficiency();
          if (attack > 0 && !ship.isDestroyed()) {
            component.setState(0);
            StringBuffer explodeBuff = new StringBuffer();
            explodeUnit(grid, x, y, component, explodeBuff);
            // The destroyed unit absorbs attack equal to its multiplier. Attack 5 against
            // multiplier 2 leaves 3 to pass on, and a negative result becomes 0.
            attack -= component.getMultiplier();
            if (attack < 0) {
              attack = 0;
            }
            component.setEfficiency(0);
            if (ship.isDestroyed()) {
              // The ship did not survive this hit.
              buf = "\n>Attack nano destroys the "
                          + component.getTypeNameOfComponent() + "." + explodeBuff.toString()
                          + "\n>" + "The ship shudders, the DarkLight twists and then implodes,"
                          + " sucking the " + owner.getName() + " into the tide forever."
                          + "\n>" + "All your brave crew are dead.  Their hopes and dreams are ashes.";
            } else {
              buf = "\n>Attack nano destroys " + component.getTypeNameOfComponent() + "." + explodeBuff.toString();
              // The indent is added only when an explosion was reported and antibody text may
              // follow.
              if (component.getUpgradeLevel() > 0 && explodeBuff.length() > 0) {
                buf += "\n    ";
              }
            }
          }
          // Antibody nano.
          if (attack > 0 && !ship.isDestroyed()) {
            int antibody = component.getUpgradeLevel();
            if (antibody > 0) {
              // Attack 3 against 5 antibodies leaves 2 antibodies and no attack. Attack 5 against
              // 3 leaves 2 attack and no antibodies. Either remainder goes to spreadDamage below,
              // even though this cell's own antibodies are cleared.
              if (attack < antibody) {
                buf += "  Antibody nano swarms over the remaining "
                           + attack + " attack nano, destroying it utterly.";
                antibody -= attack;
                attack = 0;
              } else {
                buf += "  Antibody nano engages the remaining "
                           + attack + " attack nano, reducing it's power to "
                           + (attack - antibody) + " before perishing.";
                attack -= antibody;
                antibody = 0;
              }
              // Regardless of reason, we used up all antibodies.
              component.setUpgradeLevel(0);
            }
            // Spawn virtual swarms.
            spreadDamage(attack, antibody, x, y, grid, random);
          }
          // Write the buffer to the log.
          owner.appendText(buf);
        }
      }
    }
    // Limit combat mass and antibody pool to the remaining capacity.
    int holds = ship.countUnits(4, true);
    if (ship.getCombatMass() > holds)  {
      ship.setCombatMass(holds);
    }
    int spindizzies = ship.countUnits(8, true);
    if (ship.getAntibodyPool() > spindizzies) {
      ship.setAntibodyPool(spindizzies);
    }
  }


  /**
   * Compute the explosion chance.  Will return 0 or a percentage, reduced
   * for each functional neighbour of the same type.
   * @param grid the ships hull
   * @param x x offset of blowup
   * @param y y offset of blowup
   * @param component the component being blown up
   * @return percentage chance
   */
  private int explosionChance(final Component2[][] grid,
        final int x, final int y, final Component2 component) {
    int resistance = ShipHulls.hullFor(owner).getResistance();
    // Only the part of the unit's capacity above the hull resistance can explode. Capacity 60
    // against resistance 20 gives 40.
    int excess = component.getCapacity() - resistance;
    if (excess <= 0) {
      // Unit is not robust enough to explode.
      return 0;
    }
    // Count functional neighbour units of this component type.
    int reduction = 0;
    for (int i = x - 1; i < x + 2; i++) {
      if (i < 0 || i > grid.length - 1) {
        continue;
      }
      for (int j = y - 1; j < y + 2; j++) {
        if (j < 0 || j > grid.length - 1) {
          continue;
        }
        if (i == x && j == y) {
          continue;
        }
        if (grid[i][j] != null && grid[i][j].isFunctional()
              && grid[i][j].getTypeIndex() == component.getTypeIndex()) {
          // Each matching neighbour lowers the chance by a tenth of the excess, in integer steps.
          // With 40 and three such neighbours the chance becomes 40 - 3*4 = 28. An excess under 10
          // divides to 0, so neighbours then make no difference.
          reduction += excess / 10;
        }
      }
    }
    excess -= reduction;
    if (excess < 0) {
      excess = 0;
    }
    // The caller compares this with nextInt(100), so a value of 100 or more destroys every
    // functional neighbour.
    return excess;
  }


  /**
   * Explode the given component
   * @param grid the ships hull to blowup the component in
   * @param x x offset of blowup
   * @param y y offset of blowup
   * @param component the component being blown up
   * @param buffer StringBuffer to report log output to
   */
  private void explodeUnit(final Component2[][] grid,
        final int x, final int y, final Component2 component, final StringBuffer buffer) {
    int chance = explosionChance(grid, x, y, component);
    if (chance == 0) {
      return;
    }
    // Neighbours are collected before any roll, so a neighbour destroyed here does not change the
    // list or the chance used for the others.
    ArrayList<Component2> list = new ArrayList<Component2>();
    for (int i = x - 1; i < x + 2; i++) {
      if (i < 0 || i > grid.length - 1) {
        continue;
      }
      for (int j = y - 1; j < y + 2; j++) {
        if (j < 0 || j > grid.length - 1) {
          continue;
        }
        if (i == x && j == y) {
          continue;
        }
        Component2 c = grid[i][j];
        if (c == null || !c.isFunctional()) {
          continue;
        }
        list.add(c);
      }
    }
    HashMap<String, Integer> map = new HashMap<String, Integer>();
    for (Component2 neighbour : list) {
      // Each neighbour rolls on its own. nextInt(100) gives 0 to 99, so a chance of 28 destroys a
      // given neighbour 28 times in 100.
      int roll = random.nextInt(100);
      if (roll < chance) {
        neighbour.setState(0);
        int total = 0;
        if (map.containsKey(neighbour.getTypeNameOfComponent())) {
          total = map.get(neighbour.getTypeNameOfComponent());
        }
        map.put(neighbour.getTypeNameOfComponent(), total + 1);
      }
    }
    if (map.size() > 0) {
      buffer.append("  The unit explodes, destroying surrounding units (chance "
                         + chance + "%) : ");
      int i = 0;
      for (String name : map.keySet()) {
        if (i++ > 0) {
          buffer.append(",");
        }
        buffer.append(" " + map.get(name) + " " + name);
      }
      buffer.append(".");
    }
  }


  /**
   * Spread the attack and antibodies into the hull, starting from the given
   * cell.  Each target cell holds at most 7 of each; the excess moves on.
   * @param pAttack attack nano power
   * @param pAntibody antibody nano power
   * @param x x offset to start at
   * @param y y offset to start at
   * @param grid the grid to apply the spawned attack/antibody nano to
   * @param random random number generator in use
   */
  private void spreadDamage(final int pAttack, final int pAntibody,
        final int x, final int y, final Component2[][] grid,
        final MersenneTwister random) {
    int attack = pAttack;
    int antibody = pAntibody;
    int stopper = 0;
    // Each target cell is capped at 7 attack and 7 antibodies, and the surplus carries on. For
    // example, 10 attack into a cell holding 4 leaves it at 7 and carries 7. Every pass searches
    // from the same start cell, so when the search keeps returning a full cell, only the 400 pass
    // cap ends the loop.
    while ((attack > 0 || antibody > 0) && stopper < 400) {
      stopper++;
      Point target = findTarget( x,y, grid, random);
      // If target is null, then we find no valid targets.
      if (target == null) {
        break;
      }
      // findTarget only returns cells that hold a unit, so component is never null here.
      Component2 component = grid[target.x][target.y];
      int antibodyNew = component.getUpgradeLevel() + antibody;
      if (antibodyNew > 7) {
        antibody = antibodyNew - 7;
        antibodyNew = 7;
      } else {
        antibody = 0;
      }
      int attackNew = component.getEfficiency() + attack;
      if (attackNew > 7) {
        attack = attackNew - 7;
        attackNew = 7;
      } else {
        attack = 0;
      }
      component.setUpgradeLevel(antibodyNew);
      component.setEfficiency(attackNew);
    }
  }


  /**
   * Find the target for a strike, stepping from the start point towards the
   * centre of the ship.  At each step the direct cell and its two side cells
   * (in random priority) are checked for a functional unit.  If none is found
   * within 20 steps, the cells around the centre are searched for a usable
   * unit other than the start cell.
   *
   * @param x x offset to start at
   * @param y y offset to start at
   * @param grid Grid to search for a target in in.
   * @param random RNG for this attack.
   * @return Point - offset into grid matrix in ships, or null
   */
  private final Point findTarget(int x, int y,
                                   final Component2[][] grid,
                                   final MersenneTwister random) {
    Point target = null;
    int startX = x;
    int startY = y;

    // dX, dY is the centre the walk heads for. For a start right of centre, dX moves one further
    // right: with cellWidth 10, dX is 5, or 6 when x is above 5.
    int dX = ShipShape.cellWidth / 2;
    if (x > dX) {
      dX++;
    }
    int dY = ShipShape.cellHeight / 2;

    int limit = 0;
    while (target == null && limit < 20) {
      limit++;
      // Step along the axis with the greater distance to the centre.
      int diffX = Math.abs(dX - x);
      int diffY = Math.abs(dY - y);
      int dirX = 0;
      int dirY = 0;
      // On a tie the step goes along y.
      if (diffX > diffY) {
        if (x > dX) {
          // Towards dX,dY.
          dirX = -1;
        } else {
          dirX = 1;
        }
      } else {
        if (y > dY) {
          dirY = -1;
        } else {
          dirY = 1;
        }
      }
      // D1 is the next cell towards the centre. D2 and D3 sit beside the current position,
      // perpendicular to that step. With dirX -1 they are (x, y-1) and (x, y+1).
      int xD1 = x + dirX;
      int yD1 = y + dirY;
      int xD2 = x + dirY;
      int yD2 = y + dirX;
      int xD3 = x - dirY;
      int yD3 = y - dirX;
      ArrayList<Point> compareList = new ArrayList<Point>();
      compareList.add(new Point(xD1, yD1));
      // Each side cell is put in front or behind independently, so the direct cell may be checked
      // first, second or third.
      if (random.nextBoolean()) {
        compareList.add(0, new Point(xD2, yD2));
      } else {
        compareList.add(new Point(xD2, yD2));
      }
      if (random.nextBoolean()) {
        compareList.add(0, new Point(xD3, yD3));
      } else {
        compareList.add(new Point(xD3, yD3));
      }
      // The walk always advances to the direct cell, whether or not a target was found.
      x = xD1;
      y = yD1;
      for (Point value : compareList) {
        if (value.x >= 0 && value.x < grid.length && value.y >= 0 && value.y < grid[0].length
              && grid[value.x][value.y] != null
              && grid[value.x][value.y].isFunctional()) {
          target = new Point(value.x, value.y);
          break;
        }
      }
    }

    if (target == null) {
      // Out of tries: attack the first usable unit near the centre.
      for (int i = 0; i < ShipShape.cellWidth / 2; i++) {
        for (int j = 0; j < ShipShape.cellHeight / 2; j++) {
          if (!(dX - i == startX && dY - j == startY)
                && grid[dX - i][dY - j] != null
                && grid[dX - i][dY - j].isUsable()) {
            return new Point(dX - i, dY - j);
          }
          if (!(dX - i == startX && dY + j == startY) 
                && grid[dX - i][dY + j] != null
                && grid[dX - i][dY + j].isUsable()) {
            return new Point(dX - i, dY + j);
          }
          if (!(dX + i == startX && dY - j == startY) && dX + i < grid.length
                && grid[dX + i][dY - j] != null
                && grid[dX + i][dY - j].isUsable()) {
            return new Point(dX + i, dY - j);
          }
          if (!(dX + i == startX && dY + j == startY) && dX + i < grid.length
                && grid[dX + i][dY + j] != null
                && grid[dX + i][dY + j].isUsable()) {
            return new Point(dX + i, dY + j);
          }
        }
      }
    }

    return target;
  }


  /**
   * Inflict damage, being the effects of a bad jump.  Randomly picked
   * functional units are destroyed.  Also reports some text to the owner
   * log summarizing the results.
   * @param unitsHit number of units which were hit, ie damaged
   * @param leadText Text which starts the report.
   */
  public final void inflictDamage(int unitsHit, final String leadText) {
    // Throughout this class, a ship that is already destroyed takes no
    // more damage.
    if (ship.isDestroyed()) {
      return;
    }
    if (ship.isEpicBloomMode()) {
      logger.warning("Somehow, an epic bloom was involved in inflictDamage\n"
                          + owner.toString());
      return;     // Cannot damage an epic bloom.
    }
    Component2[][] grid = ship.getGrid();
    ArrayList<Component2> list = new ArrayList<Component2>();
    for (int i = 0; i < grid.length; i++) {
      for (int j = 0; j < grid[i].length; j++) {
        if (grid[i][j] != null && grid[i][j].isFunctional()) {
          list.add(grid[i][j]);
        }
      }
    }
    if (list.size() == 0) {
      owner.appendText("\nThis ship should be dead, but there is a server bug in"
                            + " bad jump inflict damager, please report it."); 
      return;
    }
    // Random sort.
    Collections.shuffle(list);
    // Work out what has been hit.
    HashMap summaryMap = new HashMap();
    // Hits beyond the number of functional units are dropped, so no unit is hit twice.
    // Collections.shuffle above uses the library's own random source, not the MersenneTwister, so
    // which units are hit does not follow that generator.
    if (unitsHit > list.size()) {
      unitsHit = list.size();
    }
    for (int i = 0; i < unitsHit; i++) {
      // State 0 is the same state attack nano leaves a destroyed unit in.
      list.get(i).setState(0);
      String name =  list.get(i).getTypeNameOfComponent();
      Integer count = (Integer) summaryMap.get(name);
      if (count != null) {
        count = new Integer(count.intValue() + 1);
      } else {
        count = new Integer(1);
      }
      summaryMap.put(name, count);
    }
    String buf = leadText + " ";
    int i = 0;
    for (String key : (Set<String>) summaryMap.keySet()) {
      if (i++ > 0) {
        buf = buf + ", ";
      }
      buf = buf + "" + summaryMap.get(key) + " " + key;
    }
    owner.appendText("\n>  " + buf + ".");
  }


  /**
   * Apply an EMP attack to the ship.  A random subset of the usable units
   * (excluding habitats and units holding antibodies) is knocked out.
   * @param leadText Text which appears first in the report.
   * @param units Number of units which should be effected.
   */
  public final void applyEmp(final String leadText, int units) {
    if (ship.isDestroyed()) {
      return;
    }
    // Outside combat mode, EMP is ignored without a report.
    if (!ship.isCombatMode()) {
      return;
    }
    Component2[][] grid = ship.getGrid();
    ArrayList<Component2> list = new ArrayList<Component2>();
    for (int i = 0; i < grid.length; i++) {
      for (int j = 0; j < grid[i].length; j++) {
        if (grid[i][j] != null && grid[i][j].isUsable()
              && grid[i][j].getTypeIndex() != 1
              && grid[i][j].getUpgradeLevel() == 0) {
          // Habitats and units holding antibodies are not affected.
          list.add(grid[i][j]);
        }
      }
    }
    if (list.size() == 0) {
      owner.appendText(leadText + " This ship has no units left which can be"
                            + " effected by EMP.");
      return;
    }
    // Random sort.
    Collections.shuffle(list);
    // Work out what has been hit.
    HashMap summaryMap = new HashMap();
    if (units > list.size()) {
      units = list.size();
    }
    for (int i = 0; i < units; i++) {
      // EMP sets state 7 rather than destroying the unit with state 0.
      list.get(i).setState(7);
      String name =  list.get(i).getTypeNameOfComponent();
      Integer count = (Integer) summaryMap.get(name);
      if (count != null) {
        count = new Integer(count.intValue() + 1);
      } else {
        count = new Integer(1);
      }
      summaryMap.put(name, count);
    }
    String buf = "  EMP knocks out ";
    int i = 0;
    for (String  key : (Set<String>) summaryMap.keySet()) {
      if (i++ > 0) {
        buf = buf + ", ";
      }
      buf = buf + "" + summaryMap.get(key) + " " + key;
    }
    owner.appendText(leadText + "\n>" + "  " + buf + ".");
  }


  /**
   * A repair drone arrives.  If the target is already destroyed, the drone
   * only reports that; otherwise its repair nano repair damaged units.
   * @param drone the launching drone
   * @param target Target drone, whose stats are reset.
   */
  public final void launchRepairDrone(final Drone2 drone, final Drone2 target) {
    // Stats are reset before the destroyed check, so this happens even when the drone arrives too
    // late.
    target.resetStats();
    if (ship.isDestroyed()) {
      drone.appendText("\n>The drone arrives too late.  The target has been destroyed already.");
      return;
    }
    drone.appendText("\n>The drone arrives at the "
                          + owner.getName() + ", and deploys "
                          + drone.getPower() + " repair nano.");
    owner.appendText("\n>Repair drone fired by the "
                          + drone.getDroneNote() + " of the " + drone.getListener().getName()
                          + " arrives, " + drone.getPower()
                          + " repair nano bleed into your hull.");
    String text = repairText(drone.getPower());
    owner.appendText(text);
  }


  /**
   * Send a nova shuttle.  Clears attack and antibody nano, then either
   * repairs a destroyed habitat or does a normal single unit repair.
   */
  public final void sendNovaShuttle() {
    String repairedText = "";
    boolean habRepaired = false;
    int dead = 0;
    Component2[][] grid = ship.getGrid();
    // Attack and antibody nano are cleared on every cell visited, and dead units are counted as
    // the scan goes.
    for (int x = 0; x < grid.length; x++) {
      for (Component2 component : grid[x]) {
        if (component != null) {
          component.setUpgradeLevel(0);
          component.setEfficiency(0);
          if (!component.isFunctional()) {
            dead++;
          }
          if (!habRepaired && component.getTypeIndex() == 1
                && !component.isFunctional()) {
            component.setState(1);
            repairedText = "1 habitat and transfers the crew aboard";
            habRepaired = true;
            // This break only leaves the current row. Cells after the habitat in that row are
            // neither cleared nor counted, while later rows still are.
            break;
          }
        }
      }
    }
    // No dead unit was seen, so nothing is repaired and no text is written.
    if (dead == 0) {
      return;     // Nothing to repair.
    }
    if (habRepaired) {
      ship.encodeDesign(true);
      String text = "\nA resupply Nova shuttle from your home world repairs " + repairedText + ".";
      owner.appendText(text);
    } else {
      String text = repairText(1);
      owner.appendText("\nA nova shuttle from your homeworld arrives, and sets to"
                            + " work.  " + text);
    }
  }


  /**
   * Repair as many dead units as requested, excluding habitats and type 9
   * units.
   * @param units number of units to repair
   * @return Text describing the repairs.
   */
  public final String repairText(int units) {
    Component2[][] grid = ship.getGrid();
    HashMap map = new HashMap();
    // All ten keys 0 to 9 are created up front, so pickRepairUnit can read the list for any type
    // it names.
    for (int i = 0; i < 10; i++) {
      ArrayList<Component2> list = new ArrayList<Component2>();
      map.put(i, list);
    }
    for (int x = 0; x < grid.length; x++) {
      for (int y = 0; y < grid[x].length; y++) {
        // Habitats and type 9 units are never repaired here; only dead units are queued.
        if (grid[x][y] == null
              || grid[x][y].getTypeIndex() == 1
              || grid[x][y].getTypeIndex() == 9
              || !grid[x][y].isDead()) {
          continue;
        }
        Integer key = new Integer(grid[x][y].getTypeIndex());
        ArrayList list = (ArrayList) map.get(key);
        if (list == null) {
          list = new ArrayList();
          map.put(key, list);
        }
        list.add(grid[x][y]);
      }
    }
    int count = 0;
    for (int i = 0; i < map.size(); i++) {
      ArrayList list =  (ArrayList) map.get(i);
      if (list != null) {
        // Each type's queue is shuffled so the unit picked within a type is random. pickRepairUnit
        // takes from the front.
        Collections.shuffle(list);
        count += list.size();
      } else {
        map.put(i, new ArrayList());
      }
    }
    String buffer = "\nThe repair nano repairs: ";
    // The request is cut to the number of queued units.
    if (units > count) {
      units = count;
    }
    if (units > 0) {
      for (int i = 0; i < units; i++) {
        Component2 unit = pickRepairUnit(map);
        if (unit != null) {
          unit.setState(1);
          if (i > 0) {
            buffer = buffer + ", ";
          }
          buffer = buffer + unit.getTypeNameOfComponent();
        } else {
          buffer = "\nServer bug, please report to admin, repaired unit allocation failed.";
        }
      }
    } else {
      buffer = "\nThere are no damaged units, the repair nano has nothing to do.";
    }
    return buffer;
  }


  /**
   * Given a pre-sorted list of queues of units to repair, select an order
   * to repair units.
   * @param map Map of units marked for repair - in arraylists
   * @return The best unit to repair, or null
   */
  private Component2 pickRepairUnit(final HashMap map) {
    // Damaged counts per type.
    int factoryNo = ((ArrayList) map.get(5)).size();
    int holdNo = ((ArrayList) map.get(4)).size();
    int scoopNo = ((ArrayList) map.get(3)).size();
    int engineNo = ((ArrayList) map.get(2)).size();
    int spindizzyNo = ((ArrayList) map.get(8)).size();
    int factoryCapacity = ship.countUnits(5, true);
    int holdCapacity = ship.countUnits(4, true);
    int scoopCapacity = ship.countUnits(3, true);
    int engineCapacity = ship.countUnits(2, true);
    ship.countUnits(8, true);
    // The order of priority is as follows. Type 5 goes first when its count is under a fifth of
    // type 4; for example, 1 is under 10 / 5 = 2. Next comes type 4 when its count is no more than
    // type 3 or under 5. Then type 3 when no more than type 2, then type 2. After that comes type
    // 8, and only when no type 8 unit is queued, the lowest type index with anything queued.
    int unitType = -1;  // No change
    if (factoryCapacity < holdCapacity / 5 && factoryNo > 0) {
      unitType = 5;
    } else if (holdCapacity <= scoopCapacity && holdNo > 0) {
      unitType = 4;
    } else if (holdCapacity < 5 && holdNo > 0) {
      unitType = 4;
    } else if (scoopCapacity <= engineCapacity && scoopNo > 0) {
      unitType = 3;
    } else if (engineNo > 0) {
      unitType = 2;
    } else if (spindizzyNo <= 0) {
      // Find the first type we have some of.
      for (int i = 0; i < map.size(); i++) {
        if (((ArrayList) map.get(i)).size() > 0) {
          unitType = i;
          break;
        }
      }
    } else {
      unitType = 8;
    }
    // The chosen unit is removed from its queue so it is not repaired twice. Null is returned only
    // when no queue holds a unit.
    if (unitType >= 0 && ((ArrayList) map.get(unitType)).size() > 0)  {
      Component2 component = (Component2) ((ArrayList) map.get(unitType)).get(0);
      ((ArrayList) map.get(unitType)).remove(0);
      return component;
    }
    return null;
  }

  /**
   * An attack drone arrives.  If the target is already destroyed or an epic
   * bloom, the drone only reports that; otherwise the attack depends on the
   * owner's mode.
   * @param drone the launching drone
   * @param target Target drone, whose stats are reset.
   */
  public final void launchAttackDrone(final Drone2 drone, final Drone2 target) {
    target.resetStats();
    if (ship.isDestroyed()) {
      drone.appendText("\n>The drone smashes into the ships carcass, eating what little remains.  The target has been destroyed already.");
      return;
    }
    if (owner.isEpicBloomMode()) {
      // Cannot damage an epic bloom.
      drone.appendText("\n>The drone homes in on the Epic Bloom, but cannot"
                            + " track properly.  It reports wierd space distortions and"
                            + " suddenly vanishes.");
      return;
    }
    // A ship in neither mode takes no damage, though the target's stats were already reset.
    if (owner.isOtherMode()) {
      attackRealSpace(drone, target);
    } else if (owner.isCombatMode()) {
      attackWithPayload(drone, target);
    }
  }


  /**
   * Attack a real space construct.  Each warhead destroys one unit: armour
   * first, then random units reached from the edges.
   * @param drone the attacking drone
   * @param target Target drone.
   */
  private void attackRealSpace(final Drone2 drone, final Drone2 target) {
    int warheads = drone.getWarheads();
    int totalWarheads = warheads;
    drone.appendText("\n>The drone smashes into the "
                        + owner.getName() + " - a real space construct.\n>"
                        + "The drone carries " + warheads
                        + " warheads, each warhead kills a unit,"
                        + " but the attack nano degrades and has no effect"
                        + " against real space matter.");
    int armoursHit = 0;
    // Type 0 units are reported as armour. Each live one takes a warhead until the warheads run
    // out.
    for (Component2 component : (ArrayList<Component2>) ship.getUnitsOfType(0)) {
      if (component.isDead()) {
        continue;
      }
      component.setState(0);
      warheads -= 1;
      armoursHit++;
      if (warheads <= 0) {
        break;
      }
    }
    // All remaining warheads hit random units.
    int constructHit = 0;
    Component2[][] grid = ship.getGrid();
    // A warhead is counted as a hit only on a present, non-dead unit. The loop stops once the
    // construct is destroyed.
    for (int i = 0; i < warheads && !ship.isDestroyed(); i++) {
      Point cell = randomEdgePoint();
      if (grid[cell.x][cell.y] != null && !grid[cell.x][cell.y].isDead()) {
        // Construct hits use state 3, unlike the state 0 used for armour.
        grid[cell.x][cell.y].setState(3);
        constructHit++;
      }
    }
    owner.appendText("\n>Attack drone fired by the "
                          + drone.getDroneNote() + " of the " + drone.getListener().getName()
                          + " impacts. \n>" + totalWarheads + " warheads impacts and"
                          + " destroy " + armoursHit + " armour and " + constructHit
                          + " construct.  The drones attack nano degrades and dies as"
                          + " it meets the real space matter.");
    if (ship.isDestroyed()) {
      owner.appendText("\n>The construct explodes, and the tear in the"
                            + " exotic barrier seals shut.  All signs of the construct"
                            + " and it's staff vanish.");
    }
  }


  /**
   * Attack something using a coded payload: each non-zero warhead adds its
   * attack nano to a unit reached from the edges.
   * @param drone the firing drone
   * @param target Target drone.
   */
  private void attackWithPayload(final Drone2 drone, final Drone2 target) {
    int[] hits = drone.getSlotCounts();
    String buf = "";
    for (int i = 0; i < hits.length; i++) {
      if (i > 0) {
        buf = buf + ", ";
      }
      buf = buf + "" + hits[i];
    }
    drone.appendText("\n>The drone smashes into the " + owner.getName()
                        + ", the payload bursts out of the explosion, " 
                        + drone.getPower() + " attack nano going active, driving into the"
                        + " ship.  Warhead impacts are " + buf);
    owner.appendText("\n>Attack drone fired by the "
                          + drone.getDroneNote() + " of the " + drone.getListener().getName()
                          + " impacts, " + drone.getPower()
                          + " deadly attack nano eat into your hull.  Warhead impacts are " + buf);
    // Warhead power is added to the unit's attack nano, and nothing is destroyed here;
    // resolveAttacks later reads it as attack. Zero slots draw no edge point.
    for (int i = 0; i < hits.length; i++) {
      if (hits[i] != 0) {
        Point cell = randomEdgePoint();
        Component2 component = ship.getGrid()[cell.x][cell.y];
        component.setEfficiency(component.getEfficiency() + hits[i]);
      }
    }
  }


  /**
   * Stab from one of the four edges inwards towards the first functional
   * unit on that line.  Falls back to a serial search of the grid.
   * @return the coordinates of the targeted unit, or null
   */
  private final Point randomEdgePoint() {
    int tries = 0;
    Component2[][] grid = ship.getGrid();

    // Each try walks a whole line inwards, so a try fails only when that entire row or column
    // holds no functional unit. After 500 failed tries, the serial scan below decides, returning
    // null when the grid has no functional unit.
    while (tries < 500) {
      tries++;
      int incrX = 0;
      int incrY = 0;
      int startX;
      int startY;

      // Half the tries enter from the left or right edge and half from the top or bottom.
      if (random.nextBoolean()) {
        // Random Y sets the entry point, X steps inwards.
        startY = random.nextInt(ShipShape.cellHeight);
        if (random.nextBoolean()) {
          startX = 0;
          incrX = 1;
        } else {
          startX = ShipShape.cellWidth - 1;
          incrX = -1;
        }
      } else {
        // Random X sets the entry point, Y steps inwards.
        startX = random.nextInt(ShipShape.cellWidth);
        if (random.nextBoolean()) {
          startY = ShipShape.cellHeight - 1;
          incrY = -1;
        } else {
          startY = 0;
          incrY = 1;
        }
      }
      while (startX >= 0 && startX < grid.length
                 && startY >= 0 && startY < grid[0].length) {
        if (grid[startX][startY] != null && grid[startX][startY].isFunctional()) {
          return new Point(startX, startY);
        }
        startX += incrX;
        startY += incrY;
      }
    }

    // Slow serial backup method.
    for (int i = 0; i < grid.length; i++) {
      for (int j = 0; j < grid[0].length; j++) {
        if (grid[i][j] != null && grid[i][j].isFunctional()) {
          return new Point(i, j);
        }
      }
    }
    return null;
  }


  /**
   * Place a habitat in the first empty cell around the centre of the grid,
   * unless the ship is bloom ready.
   */
  public final void placeCentralUnit() {
    if (ship.isBloomReady()) {
      return;
    }
    Point cell = centreEmptyCell();
    if (cell == null) {
      return;     // No room anywhere
    }
    ship.getGrid()[cell.x][cell.y] = new Component2(1);
  }


  /**
   * Pick the first empty cell around the centre of the grid
   * @return an empty cell around the centre, or null if no checked cell is empty
   */
  private Point centreEmptyCell() {
    Component2[][] grid = ship.getGrid();
    int midX = grid.length / 2;
    int midY = grid[0].length / 2;
    int leftX = midX - 1;
    int rightX = midX;
    int downY = midY;
    int upY = midY - 1;
    // The first ring is the 2 by 2 block around the middle, cells 4 and 5 on each axis of a 10 by
    // 10 grid.
    Point cell = checkCentreCells(leftX, downY, rightX, upY);
    // Each further ring moves all four corners one cell outwards and checks only those corners,
    // up to the grid's edges.
    while (cell == null && leftX > 0 && upY > 0) {
      leftX--;
      rightX++;
      upY--;
      downY++;
      cell = checkCentreCells(leftX, downY, rightX, upY);
    }
    return cell;
  }


  /**
   * Check the four cells provided and pick the first empty one.
   * @param leftX first x offset
   * @param downY first y offset
   * @param rightX second x offset
   * @param upY second y offset
   * @return empty cell or null if no cell is found
   */
  private Point checkCentreCells(final int leftX, final int downY,
          final int rightX, final int upY) {
    Component2[][] grid = ship.getGrid();
    if (grid[leftX][downY] == null) {
      return new Point(leftX, downY);
    }
    if (grid[rightX][downY] == null) {
      return new Point(rightX, downY);
    }
    if (grid[leftX][upY] == null) {
      return new Point(leftX, upY);
    }
    if (grid[rightX][upY] == null) {
      return new Point(rightX, upY);
    }
    return null;
  }


  /**
   * Age antibodies.  This just decrements everything by 1 tick
   */
  public final void ageAntibodies() {
    int before = 0;
    int after = 0;
    Component2[][] grid = ship.getGrid();
    for (int x = 0; x < grid.length; x++) {
      for (Component2 component : grid[x]) {
        if (component != null) {
          int upgrade = component.getUpgradeLevel();
          if (upgrade > 0) {
            component.setUpgradeLevel(upgrade - 1);
            // Totals count only cells holding antibodies: levels 3 and 1 report 4 to 2.
            before += upgrade;
            after += (upgrade - 1);
          }
        }
      }
    }
    if (before > 0) {
      owner.appendText("\nAntibody aging reduces total antibodies from "
                            + before + " to " + after);
    }
  }

  /**
   * Decay units disconnected from the habitats.  Cut off units are reset
   * first; when in system, a flood fill from the habitats finds the connected
   * units and the usable units not reached are marked.
   */
  public final void decayDisconnectedUnits() {
    if (!ship.isCombatMode()) {
      return; 
    }
    ArrayList<Point> points = new ArrayList<Point>();
    Component2[][] grid = ship.getGrid();
    for (int i = 0; i < grid.length; i++) {
      for (int j = 0; j < grid[i].length; j++) {
        Component2 component = grid[i][j];
        if (component != null) {
          if (component.isCutoff()) {
            // Cut off units are restored to state 1 first, so a unit cut off earlier is judged
            // again by this fill.
            component.setState(1);
          }
          // Habitats seed the flood fill.
          if (component.getTypeIndex() == 1
                && (component.isUsable() || component.isDamcon())) {
            points.add(new Point(i, j));
          }
        }
      }
    }
    // Outside a system the reset above still applies, but no unit is decayed.
    if (!ship.isInSystem()) {
      return;
    }
    // Flood fill status per cell: 0 unvisited, 1 connected, 2 blocked.
    byte[][] visited = new byte[grid.length][grid[0].length];
    floodFill(grid, points, visited);
    // Clean up any blown off units
    for (int i = 0; i < grid.length; i++) {
      for (int j = 0; j < grid[i].length; j++) {
        Component2 component = grid[i][j];
        // Cells never reached (0) or blocked (2) are decayed with state 4, but only if usable.
        if (component != null
              && (visited[i][j] == 0 || visited[i][j] == 2)
              && component.isUsable()) {
          component.setState(4);
        }
      }
    }
  }


  /**
   * Perform a flood fill to find all cells connected to the search point
   * @param grid grid to search in
   * @param list List of points
   * @param visited Array of visited point
   */
  private void floodFill(final Component2[][] grid,
              ArrayList<Point> list, final byte[][] visited) {
    ArrayList<Point> nextList = new ArrayList<Point>();
    while (list.size() > 0) {
      // Process one level.
      for (Point point : list) {
        // Seeds are marked connected here. visitCell marks later cells as it queues them, so no
        // cell is queued twice.
        visited[point.x][point.y] = 1;
        visitCell(grid, point.x - 1, point.y, nextList, visited);
        visitCell(grid, point.x + 1, point.y, nextList, visited);
        visitCell(grid, point.x, point.y - 1, nextList, visited);
        visitCell(grid, point.x, point.y + 1, nextList, visited);
      }
      // Clear old list and move on to the next level.
      list.clear();
      // The list passed in was just cleared, so the caller's points list is empty after the fill.
      list = nextList;
      nextList = new ArrayList<Point>();
    }
  }


  /**
   * Visit a cell in a flood fill
   * @param grid Ship grid
   * @param x x offset - point considered
   * @param y y offset - point considered
   * @param list list we could visit stuff into
   * @param visited output array for visited cells
   */
  private void visitCell(final Component2[][] grid, final int x, final int y,
      final ArrayList<Point> list, final byte[][] visited) {
    if (x < 0 || x >= visited.length
          || y < 0 || y >= visited[0].length) {
      // Out of bounds, so ignore this visit.
      return;
    }
    if (visited[x][y] > 0) {
      // Already processed this cell.
      return;
    }
    if (grid[x][y] == null) {
      visited[x][y] = 2;
      return;
    }
    if (grid[x][y].getTypeIndex() == 1) {
      // Habitats are not passed through; a dead one is marked blocked.
      if (grid[x][y].isDead()) {
        visited[x][y] = 2;
      }
      return;
    }
    if (!(grid[x][y].isUsable() || grid[x][y].isDamcon())) {
      // Type 0 units still connect; other unusable units block.
      if (grid[x][y].getTypeIndex() == 0) {
        visited[x][y] = 1;
        list.add(new Point(x, y)); // Add it now for flood fill later.
      } else {
        visited[x][y] = 2;
      }
      return;
    }
    visited[x][y] = 1;
    list.add(new Point(x, y));
  }


  /**
   * Keep only the log lines starting with "&gt;", with that marker removed.
   * @param pIn Input String of old logs
   * @return compressed string
   */
  public static final String stripLogLines(final String pIn) {
    String buf = "";
    // StringTokenizer skips empty lines. Each kept line adds a leading newline, so "a\n>b\n>"
    // gives "\nb\n".
    StringTokenizer st = new StringTokenizer(pIn, "\n");
    while (st.hasMoreTokens()) {
      String in = st.nextToken();
      if (in.startsWith(">")) {
        if (in.length() > ">".length()) {
          buf = buf + "\n" + in.substring(">".length());
        } else {
          buf = buf + "\n";
        }
      }
    }
    return buf;
  }

}
