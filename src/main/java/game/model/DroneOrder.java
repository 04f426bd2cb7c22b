package game.model;

/**
 * Order record for one drone. After a setter, and from every getter, the strings are never null.
 * newName is capped at 50 chars and moveOrder at 2000.
 */
public class DroneOrder extends BaseRecord {

  protected int droneId;
  protected int gameId;
  protected int gonum;
  protected String newName;
  protected boolean selfDestruct;
  /**
   * Kept as an int. TargetedOrder maps 1, 2 and 3 to TargetKind values.
   */
  protected int targetType;
  protected int solarTargetX;
  protected int solarTargetY;
  protected int targetShipId;
  protected int targetPlanetNumber;
  /**
   * Text form of TargetedOrder's notes. syncNotes writes it and resetNotes parses it.
   */
  protected String moveOrder;


  /**
   *  Gets the droneId attribute of the DroneOrder object
   *
   *@return    The droneId value
   */
  public final int getDroneId() {
    return droneId;
  }


  /**
   *  Sets the droneId attribute of the DroneOrder object
   *
   *@param  v  The new droneId value
   */
  public final void setDroneId(int v) {
    droneId = v;
  }


  /**
   *  Gets the gameId attribute of the DroneOrder object
   *
   *@return    The gameId value
   */
  public final int getGameId() {
    return gameId;
  }


  /**
   *  Sets the gameId attribute of the DroneOrder object
   *
   *@param  v  The new gameId value
   */
  public final void setGameId(int v) {
    gameId = v;
  }


  /**
   *  Gets the gonum attribute of the DroneOrder object
   *
   *@return    The gonum value
   */
  public final int getGonum() {
    return gonum;
  }


  /**
   *  Sets the gonum attribute of the DroneOrder object
   *
   *@param  v  The new gonum value
   */
  public final void setGonum(int v) {
    gonum = v;
  }


  /**
   *  Gets the newName attribute of the DroneOrder object
   *
   *@return    The newName value
   */
  public final String getNewName() {
    return (newName != null ? newName : "");
  }


  /**
   *  Sets the newName attribute of the DroneOrder object
   *
   *@param  v  The new newName value
   */
  public final void setNewName(String v) {
    newName = v;
    if (newName == null) {
      newName = "";
    }
    if (newName.length() > 50) {
      // Example: a 51-char name keeps its first 47 chars plus "...", 50 in all.
      newName = newName.substring(0, 47) + "...";
    }
  }


  /**
   *  Gets the selfDestruct attribute of the DroneOrder object
   *
   *@return    The selfDestruct value
   */
  public final boolean isSelfDestruct() {
    return selfDestruct;
  }


  /**
   *  Sets the selfDestruct attribute of the DroneOrder object
   *
   *@param  v  The new selfDestruct value
   */
  public final void setSelfDestruct(boolean v) {
    selfDestruct = v;
  }


  /**
   *  Gets the targetType attribute of the DroneOrder object
   *
   *@return    The targetType value
   */
  public final int getTargetType() {
    return targetType;
  }


  /**
   *  Sets the targetType attribute of the DroneOrder object
   *
   *@param  v  The new targetType value
   */
  public final void setTargetType(int v) {
    targetType = v;
  }


  /**
   *  Gets the solarTargetX attribute of the DroneOrder object
   *
   *@return    The solarTargetX value
   */
  public final int getSolarTargetX() {
    return solarTargetX;
  }


  /**
   *  Sets the solarTargetX attribute of the DroneOrder object
   *
   *@param  v  The new solarTargetX value
   */
  public final void setSolarTargetX(int v) {
    solarTargetX = v;
  }


  /**
   *  Gets the solarTargetY attribute of the DroneOrder object
   *
   *@return    The solarTargetY value
   */
  public final int getSolarTargetY() {
    return solarTargetY;
  }


  /**
   *  Sets the solarTargetY attribute of the DroneOrder object
   *
   *@param  v  The new solarTargetY value
   */
  public final void setSolarTargetY(int v) {
    solarTargetY = v;
  }


  /**
   *  Gets the targetShipId attribute of the DroneOrder object
   *
   *@return    The targetShipId value
   */
  public final int getTargetShipId() {
    return targetShipId;
  }


  /**
   *  Sets the targetShipId attribute of the DroneOrder object
   *
   *@param  v  The new targetShipId value
   */
  public final void setTargetShipId(int v) {
    targetShipId = v;
  }


  /**
   *  Gets the targetPlanetNumber attribute of the DroneOrder object
   *
   *@return    The targetPlanetNumber value
   */
  public final int getTargetPlanetNumber() {
    return targetPlanetNumber;
  }


  /**
   *  Sets the targetPlanetNumber attribute of the DroneOrder object
   *
   *@param  v  The new targetPlanetNumber value
   */
  public final void setTargetPlanetNumber(int v) {
    targetPlanetNumber = v;
  }


  /**
   *  Gets the moveOrder attribute of the DroneOrder object
   *
   *@return    The moveOrder value
   */
  public final String getMoveOrder() {
    return (moveOrder != null ? moveOrder : "");
  }


  /**
   *  Sets the moveOrder attribute of the DroneOrder object
   *
   *@param  v  The new moveOrder value
   */
  public final void setMoveOrder(String v) {
    moveOrder = v;
    if (moveOrder == null) {
      moveOrder = "";
    }
    if (moveOrder.length() > 2000) {
      // syncNotes writes through here, so notes text longer than 2000 chars is stored shortened to
      // its first 1997 chars plus "...".
      moveOrder = moveOrder.substring(0, 1997) + "...";
    }
  }


  /**
   * Only moveOrder is shortened in this output, to 80 chars. newName is already within 50.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer(this.getClass().getName() + ":");
    buf.append(" [DRONEID->" + Integer.toString(getDroneId()) + "]");
    buf.append(" [GAMEID->" + Integer.toString(getGameId()) + "]");
    buf.append(" [GONUM->" + Integer.toString(getGonum()) + "]");
    buf.append(" [NEW_NAME->" + getNewName() + "]");
    buf.append(" [SELF_DESTRUCT->" + (isSelfDestruct() ? "true" : "false") + "]");
    buf.append(" [TARGET_TYPE->" + Integer.toString(getTargetType()) + "]");
    buf.append(" [SOLAR_TARGET_X->" + Integer.toString(getSolarTargetX()) + "]");
    buf.append(" [SOLAR_TARGET_Y->" + Integer.toString(getSolarTargetY()) + "]");
    buf.append(" [TARGET_SHIPID->" + Integer.toString(getTargetShipId()) + "]");
    buf.append(" [TARGET_PLANET_NUMBER->" + Integer.toString(getTargetPlanetNumber()) + "]");
    buf.append(" [MOVE_ORDER->" + (getMoveOrder() != null && getMoveOrder().length() > 80 ? getMoveOrder().substring(0, 80) + "(truncated to 80 chars)" : getMoveOrder()) + "]");
    return buf.toString();
  }

  
  /**
   *  Copies every field from another order.
   *
   *@param  other_  the order to copy
   */
  public final void copyFrom(DroneOrder other_) {
    // Every field goes through its setter, so the caps apply again. Values already within them are
    // copied unchanged, and a null other_ throws on this first line.
    setDroneId(other_.getDroneId());
    setGameId(other_.getGameId());
    setGonum(other_.getGonum());
    setNewName(other_.getNewName());
    setSelfDestruct(other_.isSelfDestruct());
    setTargetType(other_.getTargetType());
    setSolarTargetX(other_.getSolarTargetX());
    setSolarTargetY(other_.getSolarTargetY());
    setTargetShipId(other_.getTargetShipId());
    setTargetPlanetNumber(other_.getTargetPlanetNumber());
    setMoveOrder(other_.getMoveOrder());
  }
}
