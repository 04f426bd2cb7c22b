package com.ralmeria.darklight.design;

import app.widgets.SpinnerListener;

final class StatSpinnerListener extends SpinnerListener {
	final DroneDesignFrame host;

	StatSpinnerListener(DroneDesignFrame frame) {
		host = frame;
	}

	@Override
	public final void changed(int oldValue, int newValue) {
		host.recalculate();
	}

	@Override
	public final int adjust(int oldValue, int newValue) {
		// Besides recalculating, a stat spinner's adjust() delegates to the frame's Fibonacci
		// advance for the old and new values.
		return host.adjustStat(oldValue, newValue);
	}
}
