/*
 * Holds a random generator and a fixed eight-entry PERMUTATION table, and defines no methods.
 */
package ai;

import util.MersenneTwister;

public class ShipOrderHelper {
  private static final int PERMUTATION[] = new int[] { 1, 5, 3, 4, 6, 2, 7, 0 };
  private MersenneTwister random;

  public ShipOrderHelper(MersenneTwister rand) {
    this.random = rand;
  }
}
