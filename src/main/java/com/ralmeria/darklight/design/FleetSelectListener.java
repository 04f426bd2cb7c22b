/*
 * Passes any action from the fleet combo to the panel's fleet-selection handler; the event's
 * contents are ignored.
 */
package com.ralmeria.darklight.design;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FleetSelectListener implements ActionListener {
  final ShipViewPanel view;

  FleetSelectListener(ShipViewPanel view) {
    this.view = view;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    ShipViewPanel.applyFleet(view);
  }
}
