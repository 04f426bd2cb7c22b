package game.model;

/**
 *  The kinds of target an order can have; stored as target type 1, 2
 *  and 3 in that order.
 */
public enum TargetKind {
  TARGET_HEX, TARGET_SHIP, TARGET_PLANET;

  /**
   * Callers get their own array, so changing it affects nothing else.
   */
  public static final TargetKind[] allValues() {
    return values().clone();
  }
}
