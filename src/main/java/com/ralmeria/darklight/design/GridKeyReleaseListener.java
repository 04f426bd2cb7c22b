/*
 * On mouse release over the unit list, sets the grid's brush to the entry under the pointer and
 * commits the design to its listeners.
 */
package com.ralmeria.darklight.design;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class GridKeyReleaseListener extends MouseAdapter {
  final ShipViewPanel view;

  GridKeyReleaseListener(ShipViewPanel view) {
    this.view = view;
  }

  @Override
  public final void mouseReleased(MouseEvent me) {
    int type = ShipViewPanel.getKeyPanel(view).indexAt(me);
    ShipViewPanel.getGrid(view).setBrush(type);
    ShipViewPanel.commitFromGrid(view);
  }
}
