package app.combat;

/**
 * One hull class. The figures keep the names the design panels read them by: hit points is the
 * maximum size, weapons the ship cost, evasion the engine move rate, armour the repair modifier,
 * speed the passive scan, sensors the footprint, hull slots the visibility in a gravwell and
 * repair rate the explosion modifier.
 */
public class ShipHull {

	private final int classLevel;
	private final String name;
	private final int hitPoints;
	private final int weapons;
	private final int evasion;
	private final int armour;
	private final int speed;
	private final int sensors;
	private final int hullSlots;
	private final int repairRate;

	ShipHull(int classLevel, String name, int hitPoints, int weapons, int evasion, int armour, int speed,
			int sensors, int hullSlots, int repairRate) {
		this.classLevel = classLevel;
		this.name = name;
		this.hitPoints = hitPoints;
		this.weapons = weapons;
		this.evasion = evasion;
		this.armour = armour;
		this.speed = speed;
		this.sensors = sensors;
		this.hullSlots = hullSlots;
		this.repairRate = repairRate;
	}

	public final String getName() {
		return name;
	}

	public final String getClassName() {
		return name;
	}

	public final String getSummary() {
		return name + " class, size up to " + hitPoints;
	}

	/** 1 to 7, the marker shown in the ship list. */
	public final int getClassLevel() {
		return classLevel;
	}

	public final int getCount() {
		return classLevel;
	}

	public final int getHitPoints() {
		return hitPoints;
	}

	public final int getWeapons() {
		return weapons;
	}

	public final int getEvasion() {
		return evasion;
	}

	public final int getArmour() {
		return armour;
	}

	public final int getSpeed() {
		return speed;
	}

	public final int getSensors() {
		return sensors;
	}

	public final int getHullSlots() {
		return hullSlots;
	}

	public final int getRepairRate() {
		return repairRate;
	}

	/** Parts whose explosive capacity stays at or under this do not explode. */
	public final int getResistance() {
		return repairRate;
	}

	/** A crewless hull costs half its price each turn. */
	public final int getUpkeep() {
		return weapons / 2;
	}
}
