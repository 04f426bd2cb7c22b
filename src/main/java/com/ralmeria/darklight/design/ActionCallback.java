/*
 * Recalculates the owning DroneDesignFrame on every action event it receives, whatever the event
 * holds.
 */
package com.ralmeria.darklight.design;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionCallback implements ActionListener {
	final DroneDesignFrame host;

	ActionCallback(DroneDesignFrame frame) {
		host = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		host.recalculate();
	}
}
