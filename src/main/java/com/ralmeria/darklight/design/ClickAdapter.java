package com.ralmeria.darklight.design;

import app.widgets.SpinnerListener;

final class ClickAdapter extends SpinnerListener {
	final DroneDesignFrame window;

	ClickAdapter(DroneDesignFrame frame) {
		window = frame;
	}

	@Override
	public final void changed(int oldValue, int newValue) {
		// Every spinner change recalculates the frame; the old and new values are ignored.
		window.recalculate();
	}
}
