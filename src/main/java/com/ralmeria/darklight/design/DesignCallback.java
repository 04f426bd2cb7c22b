/*
 * Lets the design dialog hand back a finished design and check names.
 */
package com.ralmeria.darklight.design;

import game.model.ShipDesign;

public interface DesignCallback {
  void replaceDesign(ShipDesign prevDesign, ShipDesign newDesign, int state);
  boolean isNameUnique(String name);
}
