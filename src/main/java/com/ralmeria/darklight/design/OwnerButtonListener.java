package com.ralmeria.darklight.design;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards any action event to close; the event's contents are ignored.
 */
final class OwnerButtonListener implements ActionListener {
  final DroneDesignFrame droneDesignFrame;

  OwnerButtonListener(DroneDesignFrame droneDesignFrame) {
    this.droneDesignFrame = droneDesignFrame;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    droneDesignFrame.close();
  }
}
