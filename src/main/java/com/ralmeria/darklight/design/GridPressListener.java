/*
 * Applies a click on the grid when the mouse is released, then commits so that listeners and the
 * class panel update.
 */
package com.ralmeria.darklight.design;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class GridPressListener extends MouseAdapter {
  final ShipViewPanel view;

  GridPressListener(ShipViewPanel view) {
    this.view = view;
  }

  @Override
  public final void mousePressed(MouseEvent me) {
  }

  @Override
  public final void mouseReleased(MouseEvent me) {
    ShipViewPanel.getGrid(view).onMouseClick(me);
    ShipViewPanel.commitFromGrid(view);
  }
}
