package com.ralmeria.darklight.design;

import app.widgets.SpinnerListener;

final class ClickAdapter extends SpinnerListener {
	final DroneDesignFrame window;

	ClickAdapter(DroneDesignFrame frame) {
		window = frame;
	}

	@Override
	public final void changed(int type, int amount) {
		// Every spinner change recalculates the frame; type and amount are ignored.
		window.recalculate();
	}
}
