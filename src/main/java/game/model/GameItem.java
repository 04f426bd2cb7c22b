package game.model;

/**
 * Setters turn null into an empty string and cap the length. Getters also return an empty string
 * for a null field, which covers fields never set.
 */
public class GameItem extends BaseRecord {

  protected int id;
  protected int gameId;
  protected int turnCreated;
  protected String name;
  protected String description;


  /**
   *  Gets the id attribute of the GameItem object
   *
   *@return    The id value
   */
  public final int getId() {
    return this.id;
  }


  /**
   *  Sets the id attribute of the GameItem object
   *
   *@param  val  The new id value
   */
  public final void setId(int val) {
    id = val;
  }


  /**
   *  Gets the gameId attribute of the GameItem object
   *
   *@return    The gameId value
   */
  public final int getGameId() {
    return this.gameId;
  }


  /**
   *  Sets the gameId attribute of the GameItem object
   *
   *@param  val  The new gameId value
   */
  public final void setGameId(int val) {
    gameId = val;
  }


  /**
   *  Gets the turnCreated attribute of the GameItem object
   *
   *@return    The turnCreated value
   */
  public final int getTurnCreated() {
    return this.turnCreated;
  }


  /**
   *  Sets the turnCreated attribute of the GameItem object
   *
   *@param  val  The new turnCreated value
   */
  public final void setTurnCreated(int val) {
    turnCreated = val;
  }


  /**
   *  Gets the name attribute of the GameItem object
   *
   *@return    The name value
   */
  public final String getName() {
    return (name != null ? name : "");
  }


  /**
   *  Sets the name attribute of the GameItem object
   *
   *@param  val  The new name value
   */
  public final void setName(String val) {
    name = val;
    if (name == null) {
      name = "";
    }
    // A name over 100 chars keeps its first 97 plus "...". Example: a 120-char name is stored as
    // 100 chars.
    if (name.length() > 100) {
      name = name.substring(0, 97) + "...";
    }
  }


  /**
   *  Gets the description attribute of the GameItem object
   *
   *@return    The description value
   */
  public final String getDescription() {
    return (description != null ? description : "");
  }


  /**
   *  Sets the description attribute of the GameItem object
   *
   *@param  val  The new description value
   */
  public final void setDescription(String val) {
    description = val;
    if (description == null) {
      description = "";
    }
    // A description over 1500 chars keeps its first 1497 plus "...", so at most 1500 chars are
    // stored.
    if (description.length() > 1500) {
      description = description.substring(0, 1497) + "...";
    }
  }


  public String toString() {
    StringBuffer buf = new StringBuffer(this.getClass().getName() + ":");
    buf.append(" [ID->" + Integer.toString(getId()) + "]");
    buf.append(" [GAMEID->" + Integer.toString(getGameId()) + "]");
    buf.append(" [TURN_CREATED->" + Integer.toString(getTurnCreated()) + "]");
    // Long text is shortened to 80 chars only in this output. The stored value is unchanged.
    buf.append(" [NAME->" + (getName() != null && getName().length() > 80 ? getName().substring(0, 80) + "(truncated to 80 chars)" : getName()) + "]");
    buf.append(" [DESCRIPTION->" + (getDescription() != null && getDescription().length() > 80 ? getDescription().substring(0, 80) + "(truncated to 80 chars)" : getDescription()) + "]");
    return buf.toString();
  }
}
