package game.model;

/**
 * toString and copyFrom go through the accessors, so a change to a field must keep both in
 * step.
 */
public class Drone extends BaseRecord {

  protected int droneId;
  protected int gonum;
  protected int gameId;
  protected int playerId;
  protected int raceId;
  protected int parentShipId;
  protected int droneType;
  protected String title;
  protected String subtitle;
  /**
   * A separate field from armour. toString prints this one as CREATED.
   */
  protected int armor;
  protected int death;
  protected int crew;
  protected int galacticX;
  protected int galacticY;
  protected int solarX;
  protected int solarY;
  protected int movePerTurn;
  /**
   * A separate field from armor. toString prints this one as ARMOUR.
   */
  protected int armour;
  protected int power;
  protected int radiusEffect;
  protected int burn;
  protected int warheads;
  protected int targetting;
  protected int currentEffect;
  protected int lastEffect;
  /**
   * Read and written through getNotes and setNotes, and capped at 2000 chars.
   */
  protected String turnReport;
  protected int histDroneGonum;


  /**
   *  Gets the droneId attribute of the Drone object
   *
   *@return    The droneId value
   */
  public final int getDroneId() {
    return droneId;
  }


  /**
   *  Sets the droneId attribute of the Drone object
   *
   *@param  v  The new droneId value
   */
  public final void setDroneId(int v) {
    droneId = v;
  }


  /**
   *  Gets the gonum attribute of the Drone object
   *
   *@return    The gonum value
   */
  public final int getGonum() {
    return gonum;
  }


  /**
   *  Sets the gonum attribute of the Drone object
   *
   *@param  v  The new gonum value
   */
  public final void setGonum(int v) {
    gonum = v;
  }


  /**
   *  Gets the gameId attribute of the Drone object
   *
   *@return    The gameId value
   */
  public int getGameId() {
    // Not final, unlike most accessors here. A subclass override also changes what toString and
    // copyFrom read or write.
    return gameId;
  }


  /**
   *  Sets the gameId attribute of the Drone object
   *
   *@param  v  The new gameId value
   */
  public void setGameId(int v) {
    gameId = v;
  }


  /**
   *  Gets the playerId attribute of the Drone object
   *
   *@return    The playerId value
   */
  public int getPlayerId() {
    return playerId;
  }


  /**
   *  Sets the playerId attribute of the Drone object
   *
   *@param  v  The new playerId value
   */
  public void setPlayerId(int v) {
    playerId = v;
  }


  /**
   *  Gets the raceId attribute of the Drone object
   *
   *@return    The raceId value
   */
  public int getRaceId() {
    return raceId;
  }


  /**
   *  Sets the raceId attribute of the Drone object
   *
   *@param  v  The new raceId value
   */
  public void setRaceId(int v) {
    raceId = v;
  }


  /**
   *  Gets the parentShipId attribute of the Drone object
   *
   *@return    The parentShipId value
   */
  public final int getParentShipId() {
    return parentShipId;
  }


  /**
   *  Sets the parentShipId attribute of the Drone object
   *
   *@param  v  The new parentShipId value
   */
  public final void setParentShipId(int v) {
    parentShipId = v;
  }


  /**
   *  Gets the droneType attribute of the Drone object
   *
   *@return    The droneType value
   */
  public final int getDroneType() {
    return droneType;
  }


  /**
   *  Sets the droneType attribute of the Drone object
   *
   *@param  v  The new droneType value
   */
  public final void setDroneType(int v) {
    droneType = v;
  }


  /**
   *  Gets the title (name) attribute of the Drone object
   *
   *@return    The title value
   */
  public String getTitle() {
    // Never returns null, even before setTitle is called.
    return (title != null ? title : "");
  }


  /**
   *  Sets the title (name) attribute of the Drone object
   *
   *@param  v  The new title value
   */
  public void setTitle(String v) {
    title = v;
    if (title == null) {
      title = "";
    }
    if (title.length() > 50) {
      // Example: a 60-char title keeps its first 47 chars plus "...", 50 in all.
      title = title.substring(0, 47) + "...";
    }
  }


  /**
   *  Gets the subtitle (player notes) attribute of the Drone object
   *
   *@return    The subtitle value
   */
  public String getSubtitle() {
    return (subtitle != null ? subtitle : "");
  }


  /**
   *  Sets the subtitle (player notes) attribute of the Drone object
   *
   *@param  v  The new subtitle value
   */
  public void setSubtitle(String v) {
    subtitle = v;
    if (subtitle == null) {
      subtitle = "";
    }
    if (subtitle.length() > 1500) {
      // A subtitle over 1500 chars keeps its first 1497 plus "...", so at most 1500 chars are
      // stored.
      subtitle = subtitle.substring(0, 1497) + "...";
    }
  }


  /**
   *  Gets the armor (created) attribute of the Drone object
   *
   *@return    The armor value
   */
  public int getArmor() {
    return armor;
  }


  /**
   *  Sets the armor (created) attribute of the Drone object
   *
   *@param  v  The new armor value
   */
  public void setArmor(int v) {
    armor = v;
  }


  /**
   *  Gets the death attribute of the Drone object
   *
   *@return    The death value
   */
  public int getDeath() {
    return death;
  }


  /**
   *  Sets the death attribute of the Drone object
   *
   *@param  v  The new death value
   */
  public void setDeath(int v) {
    death = v;
  }


  /**
   *  Gets the crew (epic level) attribute of the Drone object
   *
   *@return    The crew value
   */
  public int getCrew() {
    return crew;
  }


  /**
   *  Sets the crew (epic level) attribute of the Drone object
   *
   *@param  v  The new crew value
   */
  public void setCrew(int v) {
    crew = v;
  }


  /**
   *  Gets the galacticX attribute of the Drone object
   *
   *@return    The galacticX value
   */
  public int getGalacticX() {
    return galacticX;
  }


  /**
   *  Sets the galacticX attribute of the Drone object
   *
   *@param  v  The new galacticX value
   */
  public void setGalacticX(int v) {
    galacticX = v;
  }


  /**
   *  Gets the galacticY attribute of the Drone object
   *
   *@return    The galacticY value
   */
  public int getGalacticY() {
    return galacticY;
  }


  /**
   *  Sets the galacticY attribute of the Drone object
   *
   *@param  v  The new galacticY value
   */
  public void setGalacticY(int v) {
    galacticY = v;
  }


  /**
   *  Gets the solarX attribute of the Drone object
   *
   *@return    The solarX value
   */
  public int getSolarX() {
    return solarX;
  }


  /**
   *  Sets the solarX attribute of the Drone object
   *
   *@param  v  The new solarX value
   */
  public void setSolarX(int v) {
    solarX = v;
  }


  /**
   *  Gets the solarY attribute of the Drone object
   *
   *@return    The solarY value
   */
  public int getSolarY() {
    return solarY;
  }


  /**
   *  Sets the solarY attribute of the Drone object
   *
   *@param  v  The new solarY value
   */
  public void setSolarY(int v) {
    solarY = v;
  }


  /**
   *  Gets the movePerTurn attribute of the Drone object
   *
   *@return    The movePerTurn value
   */
  public final int getMovePerTurn() {
    return movePerTurn;
  }


  /**
   *  Sets the movePerTurn attribute of the Drone object
   *
   *@param  v  The new movePerTurn value
   */
  public final void setMovePerTurn(int v) {
    movePerTurn = v;
  }


  /**
   *  Gets the armour attribute of the Drone object
   *
   *@return    The armour value
   */
  public final int getArmour() {
    return armour;
  }


  /**
   *  Sets the armour attribute of the Drone object
   *
   *@param  v  The new armour value
   */
  public final void setArmour(int v) {
    armour = v;
  }


  /**
   *  Gets the power attribute of the Drone object
   *
   *@return    The power value
   */
  public final int getPower() {
    return power;
  }


  /**
   *  Sets the power attribute of the Drone object
   *
   *@param  v  The new power value
   */
  public final void setPower(int v) {
    power = v;
  }


  /**
   *  Gets the radiusEffect attribute of the Drone object
   *
   *@return    The radiusEffect value
   */
  public final int getRadiusEffect() {
    return radiusEffect;
  }


  /**
   *  Sets the radiusEffect attribute of the Drone object
   *
   *@param  v  The new radiusEffect value
   */
  public final void setRadiusEffect(int v) {
    radiusEffect = v;
  }


  /**
   *  Gets the burn attribute of the Drone object
   *
   *@return    The burn value
   */
  public final int getBurn() {
    return burn;
  }


  /**
   *  Sets the burn attribute of the Drone object
   *
   *@param  v  The new burn value
   */
  public final void setBurn(int v) {
    burn = v;
  }


  /**
   *  Gets the warheads attribute of the Drone object
   *
   *@return    The warheads value
   */
  public final int getWarheads() {
    return warheads;
  }


  /**
   *  Sets the warheads attribute of the Drone object
   *
   *@param  v  The new warheads value
   */
  public final void setWarheads(int v) {
    warheads = v;
  }


  /**
   *  Gets the targetting attribute of the Drone object
   *
   *@return    The targetting value
   */
  public final int getTargetting() {
    return targetting;
  }


  /**
   *  Sets the targetting attribute of the Drone object
   *
   *@param  v  The new targetting value
   */
  public final void setTargetting(int v) {
    targetting = v;
  }


  /**
   *  Gets the currentEffect attribute of the Drone object
   *
   *@return    The currentEffect value
   */
  public final int getCurrentEffect() {
    return currentEffect;
  }


  /**
   *  Sets the currentEffect attribute of the Drone object
   *
   *@param  v  The new currentEffect value
   */
  public final void setCurrentEffect(int v) {
    currentEffect = v;
  }


  /**
   *  Gets the lastEffect attribute of the Drone object
   *
   *@return    The lastEffect value
   */
  public final int getLastEffect() {
    return lastEffect;
  }


  /**
   *  Sets the lastEffect attribute of the Drone object
   *
   *@param  v  The new lastEffect value
   */
  public final void setLastEffect(int v) {
    lastEffect = v;
  }


  /**
   *  Gets the turnReport attribute of the Drone object
   *
   *@return    The turnReport value
   */
  public String getNotes() {
    return (turnReport != null ? turnReport : "");
  }


  /**
   *  Sets the turnReport attribute of the Drone object
   *
   *@param  v  The new turnReport value
   */
  public void setNotes(String v) {
    turnReport = v;
    if (turnReport == null) {
      turnReport = "";
    }
    if (turnReport.length() > 2000) {
      // Notes over 2000 chars keep their first 1997 plus "...".
      turnReport = turnReport.substring(0, 1997) + "...";
    }
  }


  /**
   *  Gets the histDroneGonum attribute of the Drone object
   *
   *@return    The histDroneGonum value
   */
  public final int getHistDroneGonum() {
    return histDroneGonum;
  }


  /**
   *  Sets the histDroneGonum attribute of the Drone object
   *
   *@param  v  The new histDroneGonum value
   */
  public final void setHistDroneGonum(int v) {
    histDroneGonum = v;
  }


  /**
   * Labels follow the field names, not the accessor names: getArmor prints as CREATED. Only subtitle and notes are cut to 80 chars; the
   * title is already within 50.
   */
  public final String toString() {
    StringBuffer buf = new StringBuffer(this.getClass().getName() + ":");
    buf.append(" [DRONEID->" + Integer.toString(getDroneId()) + "]");
    buf.append(" [GONUM->" + Integer.toString(getGonum()) + "]");
    buf.append(" [GAMEID->" + Integer.toString(getGameId()) + "]");
    buf.append(" [PLAYERID->" + Integer.toString(getPlayerId()) + "]");
    buf.append(" [RACEID->" + Integer.toString(getRaceId()) + "]");
    buf.append(" [PARENTSHIPID->" + Integer.toString(getParentShipId()) + "]");
    buf.append(" [DRONE_TYPE->" + Integer.toString(getDroneType()) + "]");
    buf.append(" [NAME->" + getTitle() + "]");
    buf.append(" [PLAYER_NOTES->" + (getSubtitle() != null && getSubtitle().length() > 80 ? getSubtitle().substring(0, 80) + "(truncated to 80 chars)" : getSubtitle()) + "]");
    buf.append(" [CREATED->" + Integer.toString(getArmor()) + "]");
    buf.append(" [DEATH->" + Integer.toString(getDeath()) + "]");
    buf.append(" [EPIC_LEVEL->" + Integer.toString(getCrew()) + "]");
    buf.append(" [GALACTIC_X->" + Integer.toString(getGalacticX()) + "]");
    buf.append(" [GALACTIC_Y->" + Integer.toString(getGalacticY()) + "]");
    buf.append(" [SOLAR_X->" + Integer.toString(getSolarX()) + "]");
    buf.append(" [SOLAR_Y->" + Integer.toString(getSolarY()) + "]");
    buf.append(" [MOVE_PER_TURN->" + Integer.toString(getMovePerTurn()) + "]");
    buf.append(" [ARMOUR->" + Integer.toString(getArmour()) + "]");
    buf.append(" [POWER->" + Integer.toString(getPower()) + "]");
    buf.append(" [RADIUS_EFFECT->" + Integer.toString(getRadiusEffect()) + "]");
    buf.append(" [BURN->" + Integer.toString(getBurn()) + "]");
    buf.append(" [WARHEADS->" + Integer.toString(getWarheads()) + "]");
    buf.append(" [TARGETTING->" + Integer.toString(getTargetting()) + "]");
    buf.append(" [CURRENT_EFFECT->" + Integer.toString(getCurrentEffect()) + "]");
    buf.append(" [LAST_EFFECT->" + Integer.toString(getLastEffect()) + "]");
    buf.append(" [TURN_REPORT->" + (getNotes() != null && getNotes().length() > 80 ? getNotes().substring(0, 80) + "(truncated to 80 chars)" : getNotes()) + "]");
    buf.append(" [HIST_DRONE_GONUM->" + Integer.toString(getHistDroneGonum()) + "]");
    return buf.toString();
  }

  
  /**
   *  Copies every field from another drone.
   *
   *@param  other_  the drone to copy
   */
  public final void copyFrom(Drone other_) {
    // Every field goes through its setter, so the string caps apply again. Text already within
    // them is copied unchanged. Ints are copied as they are, and a null other_ throws on this
    // first line.
    setDroneId(other_.getDroneId());
    setGonum(other_.getGonum());
    setGameId(other_.getGameId());
    setPlayerId(other_.getPlayerId());
    setRaceId(other_.getRaceId());
    setParentShipId(other_.getParentShipId());
    setDroneType(other_.getDroneType());
    // The getters never return null, so these setters never receive null from here.
    setTitle(other_.getTitle());
    setSubtitle(other_.getSubtitle());
    setArmor(other_.getArmor());
    setDeath(other_.getDeath());
    setCrew(other_.getCrew());
    setGalacticX(other_.getGalacticX());
    setGalacticY(other_.getGalacticY());
    setSolarX(other_.getSolarX());
    setSolarY(other_.getSolarY());
    setMovePerTurn(other_.getMovePerTurn());
    setArmour(other_.getArmour());
    setPower(other_.getPower());
    setRadiusEffect(other_.getRadiusEffect());
    // Warheads is set before burn, against field order. Each setter touches only its own field, so
    // the order has no effect.
    setWarheads(other_.getWarheads());
    setBurn(other_.getBurn());
    setTargetting(other_.getTargetting());
    setCurrentEffect(other_.getCurrentEffect());
    setLastEffect(other_.getLastEffect());
    setNotes(other_.getNotes());
    setHistDroneGonum(other_.getHistDroneGonum());
  }
}
