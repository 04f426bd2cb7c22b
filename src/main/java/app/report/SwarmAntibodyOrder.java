package app.report;

import java.awt.Point;

/**
 * An order to produce antibody nano of the given power on one cell of the ship's grid.
 */
public class SwarmAntibodyOrder {

	private final int power;
	private final Point location;

	public SwarmAntibodyOrder(int power, Point location) {
		this.power = power;
		this.location = location;
	}

	public final int getPower() {
		return power;
	}

	public final Point getLocation() {
		return location;
	}

	public final SwarmType getType() {
		return SwarmType.ANTIBODY;
	}
}
