/*
 * Shows the details of the grid cell under the pointer as the mouse moves or drags over the grid;
 * both handlers convert the position the same way.
 */
package com.ralmeria.darklight.design;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class GridMotionListener extends MouseMotionAdapter {
  final ShipViewPanel view;

  GridMotionListener(ShipViewPanel view) {
    this.view = view;
  }

  @Override
  public final void mouseMoved(MouseEvent me) {
    Point mousePoint = new Point(me.getX(), me.getY());
    Point point = ShipViewPanel.getGrid(view).toCell(mousePoint);
    // A null cell makes describeCell show the click hint instead of coordinates.
    view.describeCell(point);
  }

  @Override
  public final void mouseDragged(MouseEvent me) {
    Point mousePoint = new Point(me.getX(), me.getY());
    Point point = ShipViewPanel.getGrid(view).toCell(mousePoint);
    view.describeCell(point);
  }
}
