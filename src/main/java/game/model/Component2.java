package game.model;

/**
 * One part in a ship's component grid. Types 0 to 9 are armour, habitat, engine, mass scoop,
 * hold, factory, swarm gen, drone rack, spindizzy and construct. States 0 to 7 are dead, ok,
 * active, damage control, cut off, manufactured, reclaimed and EMP disabled. The efficiency holds
 * the attack nano on the part and the upgrade level its antibody nano.
 */
public class Component2 {

	private static final String[] TYPE_NAMES = { "Armour", "Habitat", "Engine", "Mass Scoop", "Hold",
		"Factory", "Swarm Gen", "Drone Rack", "Spindizzy", "Construct" };

	private static final String[] STATE_NAMES = { "Dead", "OK", "Active", "Damage Control", "Cut Off",
		"Manufacture", "Reclaim", "EMP Disabled" };

	/** Attack nano a destroyed part soaks up, by type. */
	private static final int[] MULTIPLIERS = { 4, 1, 2, 2, 2, 2, 2, 2, 3, 4 };

	/** Explosive capacity by type, set against the hull's resistance. */
	private static final int[] CAPACITIES = { 0, 0, 60, 30, 40, 20, 50, 30, 80, 0 };

	private int typeIndex;
	private int state = 1;
	private int efficiency;
	private int upgradeLevel;

	public Component2(int typeIndex) {
		this.typeIndex = typeIndex;
	}

	public Component2(Component2 other) {
		typeIndex = other.typeIndex;
		state = other.state;
		efficiency = other.efficiency;
		upgradeLevel = other.upgradeLevel;
	}

	public static final String getTypeName(int typeIndex) {
		return TYPE_NAMES[typeIndex];
	}

	public final int getTypeIndex() {
		return typeIndex;
	}

	public final void setTypeIndex(int typeIndex) {
		this.typeIndex = typeIndex;
	}

	public final String getTypeNameOfComponent() {
		return TYPE_NAMES[typeIndex];
	}

	public final int getEfficiency() {
		return efficiency;
	}

	public final void setEfficiency(int efficiency) {
		this.efficiency = efficiency;
	}

	public final int getUpgradeLevel() {
		return upgradeLevel;
	}

	public final void setUpgradeLevel(int upgradeLevel) {
		this.upgradeLevel = upgradeLevel;
	}

	public final int getMultiplier() {
		return MULTIPLIERS[typeIndex];
	}

	public final int getCapacity() {
		return CAPACITIES[typeIndex];
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final int getStateIndex() {
		return state;
	}

	public final String getStateName() {
		return STATE_NAMES[state];
	}

	public final boolean isDead() {
		return state == 0;
	}

	public final boolean isOk() {
		return state == 1;
	}

	public final boolean isActiveOnly() {
		return state == 2;
	}

	public final boolean isDamcon() {
		return state == 3;
	}

	public final boolean isCutoff() {
		return state == 4;
	}

	public final boolean isManufactured() {
		return state == 5;
	}

	public final boolean isReclaimed() {
		return state == 6;
	}

	public final boolean isEmpDisabled() {
		return state == 7;
	}

	/** Alive and working: ok or active. */
	public final boolean isUsable() {
		return state == 1 || state == 2;
	}

	public final boolean isFunctional() {
		return isUsable();
	}

	/** Habitats, engines and drone racks are switched on and off, and so draw on the ship. */
	public final boolean isPowered() {
		return typeIndex == 1 || typeIndex == 2 || typeIndex == 7;
	}
}
