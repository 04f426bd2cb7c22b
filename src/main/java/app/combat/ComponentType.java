package app.combat;

/**
 * A kind of construct that construction drones build. Its id is the ship type of the construct,
 * and its tier is the most of that kind allowed in one system.
 */
public class ComponentType {

	private final int id;
	private final String name;
	private final int tier;

	ComponentType(int id, String name, int tier) {
		this.id = id;
		this.name = name;
		this.tier = tier;
	}

	public final int getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final int getTier() {
		return tier;
	}
}
