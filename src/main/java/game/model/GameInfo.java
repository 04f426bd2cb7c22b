package game.model;

/**
 * Only gameId and gonum have setters. The other fields can be set only from this package or a
 * subclass, and stay 0 otherwise.
 */
public class GameInfo extends BaseRecord {

  protected int gameId;
  protected int gonum;
  protected int gameSeed;
  /**
   * An int, not a boolean. toString prints the number as it is.
   */
  protected int inProgress;
  protected int galWidth;
  protected int galHeight;
  protected int numberSystems;


  /**
   *  Gets the gameId attribute of the GameInfo object
   *
   *@return    The gameId value
   */
  public final int getGameId() {
    return this.gameId;
  }


  /**
   *  Sets the gameId attribute of the GameInfo object
   *
   *@param  val  The new gameId value
   */
  public final void setGameId(int val) {
    gameId = val;
  }


  /**
   *  Gets the gonum attribute of the GameInfo object
   *
   *@return    The gonum value
   */
  public final int getGonum() {
    return this.gonum;
  }


  /**
   *  Sets the gonum attribute of the GameInfo object
   *
   *@param  val  The new gonum value
   */
  public final void setGonum(int val) {
    gonum = val;
  }


  /**
   *  Gets the gameSeed attribute of the GameInfo object
   *
   *@return    The gameSeed value
   */
  public final int getGameSeed() {
    return this.gameSeed;
  }


  /**
   *  Gets the inProgress attribute of the GameInfo object
   *
   *@return    The inProgress value
   */
  public final int getInProgress() {
    return this.inProgress;
  }


  /**
   *  Gets the galWidth attribute of the GameInfo object
   *
   *@return    The galWidth value
   */
  public final int getGalWidth() {
    return this.galWidth;
  }


  /**
   *  Gets the galHeight attribute of the GameInfo object
   *
   *@return    The galHeight value
   */
  public final int getGalHeight() {
    return this.galHeight;
  }


  /**
   *  Gets the numberSystems attribute of the GameInfo object
   *
   *@return    The numberSystems value
   */
  public final int getNumberSystems() {
    return this.numberSystems;
  }


  /**
   * Prints every field, with nothing shortened.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer(this.getClass().getName() + ":");
    buf.append(" [GAMEID->" + Integer.toString(getGameId()) + "]");
    buf.append(" [GONUM->" + Integer.toString(getGonum()) + "]");
    buf.append(" [GAME_SEED->" + Integer.toString(getGameSeed()) + "]");
    buf.append(" [IN_PROGRESS->" + Integer.toString(getInProgress()) + "]");
    buf.append(" [GAL_WIDTH->" + Integer.toString(getGalWidth()) + "]");
    buf.append(" [GAL_HEIGHT->" + Integer.toString(getGalHeight()) + "]");
    buf.append(" [NUMBER_SYSTEMS->" + Integer.toString(getNumberSystems()) + "]");
    return buf.toString();
  }
}
