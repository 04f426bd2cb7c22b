package game.model;

import java.util.logging.Logger;

/**
 *  Extends GameInfo with a logger.
 */
public class LoggedGameInfo extends GameInfo {

  /**
   *  The Logger to use
   */
  private static Logger logger = Logger.getLogger(LoggedGameInfo.class.getName());


  /**
   * Final, so subclasses keep the text built by GameInfo.
   */
  public final String toString() {
    return super.toString();
  }


}
