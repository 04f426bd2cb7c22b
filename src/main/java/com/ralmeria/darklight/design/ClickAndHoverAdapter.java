package com.ralmeria.darklight.design;

import app.widgets.SpinnerListener;

final class ClickAndHoverAdapter extends SpinnerListener {
	final DroneDesignFrame host;

	ClickAndHoverAdapter(DroneDesignFrame frame) {
		host = frame;
	}

	@Override
	public final void changed(int unitType, int power) {
		host.recalculate();
	}

	@Override
	public final int adjust(int targetType, int jumpPower) {
		// Besides recalculating, adjust() delegates to the frame's move cost for the given type
		// and power.
		return host.moveCost(targetType, jumpPower);
	}
}
