package app.combat;

/**
 * One hull class: its maximum size, cost, engine move rate, repair modifier, passive scan,
 * footprint, visibility in a gravwell and explosion modifier.
 */
public class ShipHull {

	private final int classLevel;
	private final String name;
	private final int maxSize;
	private final int cost;
	private final int engineRate;
	private final int repairModifier;
	private final int passiveScan;
	private final int footprint;
	private final int gravwellVisibility;
	private final int explosionModifier;

	ShipHull(int classLevel, String name, int maxSize, int cost, int engineRate, int repairModifier, int passiveScan,
			int footprint, int gravwellVisibility, int explosionModifier) {
		this.classLevel = classLevel;
		this.name = name;
		this.maxSize = maxSize;
		this.cost = cost;
		this.engineRate = engineRate;
		this.repairModifier = repairModifier;
		this.passiveScan = passiveScan;
		this.footprint = footprint;
		this.gravwellVisibility = gravwellVisibility;
		this.explosionModifier = explosionModifier;
	}

	public final String getName() {
		return name;
	}

	public final String getClassName() {
		return name;
	}

	public final String getSummary() {
		return name + " class, size up to " + maxSize;
	}

	/** 1 to 7, the marker shown in the ship list. */
	public final int getClassLevel() {
		return classLevel;
	}

	public final int getCount() {
		return classLevel;
	}

	public final int getMaxSize() {
		return maxSize;
	}

	public final int getCost() {
		return cost;
	}

	public final int getEngineRate() {
		return engineRate;
	}

	public final int getRepairModifier() {
		return repairModifier;
	}

	public final int getPassiveScan() {
		return passiveScan;
	}

	public final int getFootprint() {
		return footprint;
	}

	public final int getGravwellVisibility() {
		return gravwellVisibility;
	}

	public final int getExplosionModifier() {
		return explosionModifier;
	}

	/** Parts whose explosive capacity stays at or under this do not explode. */
	public final int getResistance() {
		return explosionModifier;
	}

	/** A crewless hull costs half its price each turn. */
	public final int getUpkeep() {
		return cost / 2;
	}
}
