package app.report;

import galaxy2.HexCell;

/**
 * A ship's order to launch one drone: its type, the DarkLight, mass and racks it takes, its
 * design points (power, move, burn, targetting, armour, radius) and its target, a hex, a ship on
 * a hex, or a planet. Design points are bought on a Fibonacci scale.
 */
public class SpawnDroneOrder {

	private int type;
	private int dl;
	private int mass;
	private int rackCount;
	private int power;
	private int moveCount;
	private int burn;
	private int target;
	private int armor;
	private int radius;
	private HexCell targetHex;
	private int targetShipId = -1;
	private int targetPlanet = -1;

	/** The value at a point index: 0, 1, 2, 3, 5, 8, 13 ... */
	public static final int toFibIndex(int index) {
		int a = 1;
		int b = 1;
		if (index <= 0) {
			return 0;
		}
		for (int i = 1; i < index; i++) {
			int next = a + b;
			a = b;
			b = next;
		}
		return b;
	}

	/** The highest point index whose value does not pass the given value. */
	public static final int fromFibIndex(int value) {
		int index = 0;
		while (toFibIndex(index + 1) <= value) {
			index++;
		}
		return index;
	}

	/** The value gained, or given back when delta is negative, by moving delta indices on. */
	public static final int fibAdvance(int oldIndex, int delta) {
		return toFibIndex(oldIndex + delta) - toFibIndex(oldIndex);
	}

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final int getDl() {
		return dl;
	}

	public final void setDl(int dl) {
		this.dl = dl;
	}

	public final int getMass() {
		return mass;
	}

	public final void setMass(int mass) {
		this.mass = mass;
	}

	public final int getRackCount() {
		return rackCount;
	}

	public final void setRackCount(int rackCount) {
		this.rackCount = rackCount;
	}

	public final int getPower() {
		return power;
	}

	public final void setPower(int power) {
		this.power = power;
	}

	public final int getMoveCount() {
		return moveCount;
	}

	public final void setMoveCount(int moveCount) {
		this.moveCount = moveCount;
	}

	public final int getBurn() {
		return burn;
	}

	public final void setBurn(int burn) {
		this.burn = burn;
	}

	public final int getTarget() {
		return target;
	}

	public final void setTarget(int target) {
		this.target = target;
	}

	public final int getArmor() {
		return armor;
	}

	public final void setArmor(int armor) {
		this.armor = armor;
	}

	public final int getRadius() {
		return radius;
	}

	public final void setRadius(int radius) {
		this.radius = radius;
	}

	public final HexCell getTargetHex() {
		return targetHex;
	}

	public final void setTargetHex(HexCell targetHex) {
		this.targetHex = targetHex;
	}

	public final int getTargetShipId() {
		return targetShipId;
	}

	public final void setTargetShipAndHex(int shipId, HexCell hex) {
		targetShipId = shipId;
		targetHex = hex;
	}

	public final int getTargetPlanet() {
		return targetPlanet;
	}

	public final void setTargetPlanet(int planet) {
		targetPlanet = planet;
	}

	/** The order as one line of comma-separated numbers, as OrderPlan stores it. */
	public String toString() {
		return type + "," + dl + "," + mass + "," + rackCount + "," + power + "," + moveCount + "," + burn + ","
			+ target + "," + armor + "," + radius + "," + (targetHex == null ? "-1,-1" : targetHex.toString())
			+ "," + targetShipId + "," + targetPlanet;
	}

	/** Reads the form toString writes. */
	public static final SpawnDroneOrder parse(String text) {
		String[] f = text.split(",");
		SpawnDroneOrder order = new SpawnDroneOrder();
		order.type = Integer.parseInt(f[0]);
		order.dl = Integer.parseInt(f[1]);
		order.mass = Integer.parseInt(f[2]);
		order.rackCount = Integer.parseInt(f[3]);
		order.power = Integer.parseInt(f[4]);
		order.moveCount = Integer.parseInt(f[5]);
		order.burn = Integer.parseInt(f[6]);
		order.target = Integer.parseInt(f[7]);
		order.armor = Integer.parseInt(f[8]);
		order.radius = Integer.parseInt(f[9]);
		int x = Integer.parseInt(f[10]);
		if (x >= 0) {
			order.targetHex = new HexCell(x, Integer.parseInt(f[11]));
		}
		order.targetShipId = Integer.parseInt(f[12]);
		order.targetPlanet = Integer.parseInt(f[13]);
		return order;
	}
}
