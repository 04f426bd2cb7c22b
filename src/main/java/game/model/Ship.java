package game.model;

import galaxy2.HexCell;
import orbit.Planet;

/**
 *  Represents a Ship within the game.
 */
public class Ship extends ColonyRecord {

  private static final int PERCENT_STEPS[] = { 0, 5, 5, 15, 25, 50, 60, 70, 80, 90, 100 };


  /**
   *  Gets the isCrippled attribute of the Ship object
   *
   *@return    The isCrippled value
   */
  public final boolean isCrippled() {
    // Population below 5 counts as crippled; exactly 5 does not.
    return getPop() < 5;
  }


  /**
   *  Appends text to the turn report.
   *
   *@param  add   the text to append
   */
  public final void appendNote(String add) {
    // The text is appended with no separator, so callers add any line break themselves.
    setTurnReport(getTurnReport() + add);
  }

  private Player owner;


  /**
   *  Gets the hexCell attribute of the Ship object
   *
   *@return    The hexCell value
   */
  public final HexCell getHexCell() {
    // Builds a new HexCell from the galactic coordinates on every call.
    return new HexCell(getGalacticX(), getGalacticY());
  }


  /**
   *  Gets the owner attribute of the Ship object
   *
   *@return    The owner value
   */
  public final Player getOwner() {
    return owner;
  }


  /**
   *  Sets the owner attribute of the Ship object and takes its race and
   *  player ids.
   *
   *@param  owner  The new owner value
   */
  public final void setOwner(Player owner) {
    this.owner = owner;
    // A null owner throws here, after the field has already been set to null.
    raceId = owner.getRaceId();
    playerId = owner.getPlayerId();
  }


  public final String toString() {
    return super.toString();
  }


  /**
   *  Copies the record fields of another ship.
   *
   *@param  other  the ship to copy
   */
  public final void assignFrom(Ship other) {
    // owner is private to Ship, so the superclass copy cannot carry it over.
    super.copyFrom(other);
  }


  /**
   *  Scores how alike two planets are by mass and temperature.
   *
   *@param  planet1  the first planet
   *@param  planet2  the second planet
   *@return          0 to 20, 0 when either planet is missing or they differ too much
   */
  public final static int similarityScore(Planet planet1, Planet planet2) {

    if (planet2 == null || planet1 == null) {
      return 0;
    }
    double m1 = planet1.getMass();
    // The same offset is added to both temperatures before their ratio is taken.
    double temp1 = planet1.getTemperature() + 270;
    double r1 = planet1.getRadius();
    double m2 = planet2.getMass();
    double temp2 = planet2.getTemperature() + 270;
    double r2 = planet2.getRadius();
    // Each difference is relative to planet2, so swapping the planets can change the score.
    double mdiff = Math.abs(1 - m1 / m2);
    double tdiff = Math.abs(1 - temp1 / temp2);
    double rdiff = Math.abs(1 - r1 / r2);

    double maxdiff = (tdiff >= mdiff ? tdiff : mdiff);

    // the radius difference does not change the score
    if (rdiff >= maxdiff) {
      double largest = maxdiff;
    }
    // Example: masses 1.0 and 1.1 with equal temperatures give mdiff ≈ 0.091 and match = 20 - 9 =
    // 11.
    int match = 20 - (int) (maxdiff * 100.0);

    // From a maxdiff of 0.16 up, match falls below 5 and is reported as 0. Results are therefore 0
    // or 5 to 20.
    if (match < 5) {
      match = 0;
    }
    return match;
  }

  // Other names of the colony record's fields.

  public final int getId() {
    return getColonyId();
  }

  public final int getSystemX() {
    return getGalacticX();
  }

  public final int getSystemY() {
    return getGalacticY();
  }

  public final String getPlanetName() {
    return getName();
  }

  public final String getNotes() {
    return getTurnReport();
  }

  /** The colonists are the colony's population. */
  public final int getPopulation() {
    return getPop();
  }

  public final int getColonists() {
    return getPop();
  }

  public final int getShipCount() {
    return getPop();
  }

  public final int getMaxPopulation() {
    return getMaxPop();
  }

  public final int getMaxCount() {
    return getMaxPop();
  }
}
