package game.model;

import app.combat.ComponentCatalog;
import app.combat.ComponentType;
import app.combat.ShipHull;
import app.combat.ShipHulls;
import app.report.PacketReader;
import app.report.PacketWriter;
import app.report.SpawnDroneOrder;
import galaxy2.HexCell;

import com.ralmeria.darklight.design.ShipShape;

import java.io.IOException;
import java.util.ArrayList;

/**
 * An editable ship: the Ship2 record, its 18 by 18 component grid and its orders. The grid is
 * kept in the record's strings by encodeDesign and rebuilt by decodeDesign: the design string
 * holds the part types, the current state their states, and the two nano strings the attack
 * and antibody nano on each part.
 *
 * The ship type picks the mode: 0 a combat ship, 1 an epic bloom, and every construct kind of
 * ComponentCatalog from 2 on; the trade gate is one of those.
 */
public class ShipDesign extends Ship2 implements ShipData {

	/** The modes a ship may be bought in, by ship type. */
	public static final String[] COMBAT_NAMES = { "Combat", "Epic Bloom" };

	/** Tides an epic bloom needs on the map before it enlivens. */
	private static final int BLOOM_TIDES = 5;

	/** Combat mass each part costs to make or repair, by type; a drone's mass costs the first. */
	private static final int[] PART_COSTS = { 1, 3, 2, 2, 1, 2, 2, 2, 3, 4 };

	private Component2[][] grid = new Component2[ShipShape.cellWidth][ShipShape.cellHeight];
	private OrderPlan state = new OrderPlan();
	private Player listener;

	private int remainingMass;
	private int antibodyPool;
	private int turnCount;
	private int unitCount;
	private int operationalCount;
	private boolean inCombat;
	private boolean deployed;

	public ShipDesign() {
		super();
		state.setShip(this);
	}

	// ---------------------------------------------------------------------------------------
	// ShipData

	public final boolean isEditable() {
		return true;
	}

	public final boolean isLocked() {
		return false;
	}

	public final HexCell getGalacticCell() {
		return new HexCell(getGalacticX(), getGalacticY());
	}

	public final HexCell getSolarCell() {
		return new HexCell(getSolarX(), getSolarY());
	}

	public final Player getListener() {
		return listener;
	}

	public final void setListener(Player player) {
		listener = player;
	}

	public final void appendText(String text) {
		setNotes(getNotes() + text);
	}

	/** Entering a cell costs one move point plus its heat. */
	public final int getEntryCost(byte heat) {
		return heat + 1;
	}

	// ---------------------------------------------------------------------------------------
	// Other names of the record's fields

	public final int getId() {
		return getShipId();
	}

	public final String getName() {
		return getTitle();
	}

	public final String getDesignName() {
		return getTitle();
	}

	public final int getOwnerId() {
		return getRaceId();
	}

	/** Ships of one race form one fleet. */
	public final int getFleetId() {
		return getRaceId();
	}

	/** The galactic cell. */
	public final int getX() {
		return getGalacticX();
	}

	public final int getY() {
		return getGalacticY();
	}

	public final void setX(int x) {
		setGalacticX(x);
	}

	public final void setY(int y) {
		setGalacticY(y);
	}

	/** The cell inside the system. */
	public final int getHexX() {
		return getSolarX();
	}

	public final int getHexY() {
		return getSolarY();
	}

	public final void setLocationX(int x) {
		setSolarX(x);
	}

	public final void setLocationY(int y) {
		setSolarY(y);
	}

	/** A finished design is placed in its system. */
	public final void setComplete(boolean complete) {
		setInSystem(complete);
	}

	public final int getCombatMass() {
		return getCombatMassInHold();
	}

	public final void setCombatMass(int mass) {
		setCombatMassInHold(mass);
	}

	public final int getChargedCount() {
		return getSpindizziesCharged();
	}

	public final int getEpicLevel() {
		return getCrew();
	}

	public final int getCount() {
		return getCrew();
	}

	public final int getNoise() {
		return getVisible();
	}

	public final int getStealthLevel() {
		return getVisible();
	}

	public final boolean isAlert() {
		return isFlagShip();
	}

	/** Status 1 marks the ship destroyed. */
	public final void setStatus(int status) {
		setDeath(status);
	}

	public final int getDl() {
		return getCurrDarkLightLevel();
	}

	/** The DarkLight left, as a percentage of the full level. */
	public final double getPercentage() {
		if (getDarkLightLevel() <= 0) {
			return 0;
		}
		return 100.0 * getCurrDarkLightLevel() / getDarkLightLevel();
	}

	// ---------------------------------------------------------------------------------------
	// State

	public final OrderPlan getState() {
		return state;
	}

	/** The ship takes the orders, and the grid they carry. */
	public final void setState(OrderPlan plan) {
		state = plan;
		if (plan.getDesignText().length() > 0) {
			setDesign(plan.getDesignText());
			setCurrentState(plan.getCurrentStateText());
			decodeDesign();
		}
		plan.setShip(this);
	}

	/** The orders that take effect at the end of this turn. */
	public final OrderPlan getPendingOrders() {
		return state;
	}

	public final boolean isInCombat() {
		return inCombat;
	}

	public final void setInCombat(boolean inCombat) {
		this.inCombat = inCombat;
	}

	public final boolean isDeployed() {
		return deployed;
	}

	public final void setDeployed(boolean deployed) {
		this.deployed = deployed;
	}

	public final boolean isPlaced() {
		return deployed;
	}

	/** A ship that jumped is now inside the system. */
	public final void setJumped(boolean jumped) {
		setInSystem(jumped);
	}

	/** A ship set still drops the route of its move order. */
	public final void setMoving(boolean moving) {
		state.setMoving(moving);
	}

	/** An AI ship leaving demo mode goes back out to the galactic map. */
	public final void setDemoMode(boolean demoMode) {
		setInSystem(demoMode);
	}

	public final boolean isHighlighted() {
		return state.isSelfDestructing();
	}

	public final int getUnitCount() {
		return unitCount;
	}

	public final void setUnitCount(int count) {
		unitCount = count;
	}

	public final void setOperationalCount(int count) {
		operationalCount = count;
	}

	public final void setRemainingMass(int mass) {
		remainingMass = mass;
	}

	public final int getAntibodyPool() {
		return antibodyPool;
	}

	public final void setAntibodyPool(int pool) {
		antibodyPool = pool;
	}

	/** Factory work done this turn. */
	public final int getTurnCount() {
		return turnCount;
	}

	public final void advanceTurn() {
		turnCount++;
	}

	/**
	 * Starts the ship's turn: the factory work count is cleared and the mass left over from last
	 * turn's manufacture goes back into the hold. Attack nano stay in the hull until a turn in a
	 * system resolves them or a nova shuttle clears them.
	 */
	public final void resetAttackValues() {
		turnCount = 0;
		setCombatMass(getCombatMass() + remainingMass);
		remainingMass = 0;
	}

	/** Copies the record; the hold takes the mass left over from manufacture, as reports carry it. */
	public final void copyFrom(ShipDesign other) {
		super.copyFrom(other);
		setCombatMass(other.getCombatMass() + other.remainingMass);
	}

	/** Sets up the per-turn counts of a ship loaded from a report. */
	public final void initialise() {
		unitCount = countUnits(8, true);
		operationalCount = countOperationalUnits(false);
	}

	/** Empties the grid, as when the ship is destroyed. */
	public final void reset() {
		grid = new Component2[ShipShape.cellWidth][ShipShape.cellHeight];
		setCombatMass(0);
		antibodyPool = 0;
	}

	// ---------------------------------------------------------------------------------------
	// Modes

	public final void selectMode(String name) {
		for (int i = 0; i < COMBAT_NAMES.length; i++) {
			if (COMBAT_NAMES[i].equals(name)) {
				setShipType(i);
			}
		}
	}

	public final String getModeName() {
		if (getShipType() < COMBAT_NAMES.length) {
			return COMBAT_NAMES[getShipType()];
		}
		ComponentType type = ComponentCatalog.findById(getShipType());
		return type == null ? "Construct" : type.getName();
	}

	public final boolean isCombatMode() {
		return getShipType() == 0;
	}

	public final boolean isEpicBloomMode() {
		return getShipType() == 1;
	}

	public final boolean isOtherMode() {
		return getShipType() >= COMBAT_NAMES.length;
	}

	public final boolean isTradeGateMode() {
		return getShipType() == 2;
	}

	/** A ship with habitat on board. */
	public final boolean isHabitat() {
		return countUnits(1, true) > 0;
	}

	// ---------------------------------------------------------------------------------------
	// Grid

	public final Component2[][] getGrid() {
		return grid;
	}

	private ArrayList<Component2> allParts() {
		ArrayList<Component2> parts = new ArrayList<Component2>();
		for (int x = 0; x < grid.length; x++) {
			for (int y = 0; y < grid[x].length; y++) {
				if (grid[x][y] != null) {
					parts.add(grid[x][y]);
				}
			}
		}
		return parts;
	}

	public final ArrayList<Component2> getUnitsOfType(int type) {
		ArrayList<Component2> parts = new ArrayList<Component2>();
		for (Component2 c : allParts()) {
			if (c.getTypeIndex() == type) {
				parts.add(c);
			}
		}
		return parts;
	}

	/** Parts of the type; with usableOnly, only those ok or active. */
	public final int countUnits(int type, boolean usableOnly) {
		int count = 0;
		for (Component2 c : getUnitsOfType(type)) {
			if (!usableOnly || c.isUsable()) {
				count++;
			}
		}
		return count;
	}

	private int countInState(int type, int partState) {
		int count = 0;
		for (Component2 c : getUnitsOfType(type)) {
			if (c.getStateIndex() == partState) {
				count++;
			}
		}
		return count;
	}

	/** Working parts; with pending, also those being repaired or made this turn. */
	public final int countOperationalUnits(boolean pending) {
		int count = 0;
		for (Component2 c : allParts()) {
			if (c.isUsable() || (pending && (c.isDamcon() || c.isManufactured()))) {
				count++;
			}
		}
		return count;
	}

	/** Every part on the hull: the ship's size. */
	public final int getTotalMass() {
		return allParts().size();
	}

	/** The working parts. */
	public final int getActiveMass() {
		return countOperationalUnits(false);
	}

	public final boolean hasDamagedUnits() {
		for (Component2 c : allParts()) {
			if (!c.isUsable() && !c.isManufactured()) {
				return true;
			}
		}
		return false;
	}

	public final int getDamagedPercent() {
		int total = getTotalMass();
		if (total == 0) {
			return 0;
		}
		return 100 * (total - getActiveMass()) / total;
	}

	/** The combat mass it costs to make or repair a part; null stands for a unit of drone mass. */
	public final int getCostOf(Component2 part) {
		if (part == null) {
			return PART_COSTS[0];
		}
		return PART_COSTS[part.getTypeIndex()];
	}

	/**
	 * A ship is lost when its status is set, when a combat or bloom ship has no working habitat
	 * left, or when a construct has no standing part left.
	 */
	public final boolean isDestroyed() {
		if (getDeath() != 0) {
			return true;
		}
		if (isOtherMode()) {
			for (Component2 c : allParts()) {
				if (!c.isDead()) {
					return false;
				}
			}
			return true;
		}
		return countUnits(1, true) == 0;
	}

	public final boolean canDesignBeUsed() {
		return !isDestroyed();
	}

	/**
	 * True when every part is joined to a habitat through its four side neighbours, with
	 * habitats themselves joined to any part beside them.
	 */
	public final boolean hasNoIsolatedUnit() {
		boolean[][] seen = new boolean[grid.length][grid[0].length];
		ArrayList<int[]> open = new ArrayList<int[]>();
		for (int x = 0; x < grid.length; x++) {
			for (int y = 0; y < grid[x].length; y++) {
				if (grid[x][y] != null && grid[x][y].getTypeIndex() == 1) {
					seen[x][y] = true;
					open.add(new int[] { x, y });
				}
			}
		}
		while (!open.isEmpty()) {
			int[] p = open.remove(open.size() - 1);
			int[][] next = { { p[0] - 1, p[1] }, { p[0] + 1, p[1] }, { p[0], p[1] - 1 }, { p[0], p[1] + 1 } };
			for (int[] n : next) {
				if (n[0] >= 0 && n[0] < grid.length && n[1] >= 0 && n[1] < grid[0].length
						&& grid[n[0]][n[1]] != null && !seen[n[0]][n[1]]) {
					seen[n[0]][n[1]] = true;
					open.add(n);
				}
			}
		}
		for (int x = 0; x < grid.length; x++) {
			for (int y = 0; y < grid[x].length; y++) {
				if (grid[x][y] != null && !seen[x][y]) {
					return false;
				}
			}
		}
		return true;
	}

	// ---------------------------------------------------------------------------------------
	// Hull

	public final ShipHull getStatistics() {
		return ShipHulls.hullFor(this);
	}

	public final ShipHull getHullClass() {
		return ShipHulls.hullFor(this);
	}

	/** The fleet support the ship takes: its hull's price. */
	public final int getBaseCapacity() {
		return getStatistics().getCost();
	}

	// ---------------------------------------------------------------------------------------
	// Factories, swarm gens and drone racks

	/** Combat mass already spoken for by parts on order and by drone orders. */
	private int committedMass() {
		int mass = 0;
		for (Component2 c : allParts()) {
			if (c.isManufactured() || c.isDamcon()) {
				mass += getCostOf(c);
			}
		}
		for (SpawnDroneOrder order : state.getDroneOrders()) {
			mass += order.getMass();
		}
		return mass;
	}

	/** Factory work on order: parts being made, repaired or reclaimed. */
	private int countOrderedWork() {
		int count = 0;
		for (Component2 c : allParts()) {
			if (c.isManufactured() || c.isDamcon() || c.isReclaimed()) {
				count++;
			}
		}
		return count;
	}

	/** Combat mass in the hold; with committed, less what the orders already use. */
	public final int getAvailableCapacity(boolean committed) {
		int mass = getCombatMass();
		if (committed) {
			mass -= committedMass();
		}
		return Math.max(0, mass);
	}

	/**
	 * How many of count factories are free for new work: working factories less the work on
	 * order (parts being made, repaired or reclaimed) and the work done this turn.
	 */
	public final int countFreeFactories(int count) {
		int free = countUnits(5, true) - countOrderedWork() - turnCount;
		return Math.max(0, Math.min(count, free));
	}

	/**
	 * How many of count swarm gens are free for antibody orders, one swarm gen an order; the
	 * reason goes into msg when they are short.
	 */
	public final int assignSwarmGen(int count, StringBuffer msg) {
		int free = countUnits(6, true) - state.getAntibodyOrders().size();
		int assigned = Math.max(0, Math.min(count, free));
		if (assigned < count) {
			msg.append("No free swarm gens for antibody production.");
		}
		return assigned;
	}

	/** Drone racks used by this turn's drone orders. */
	public final int sumItemCosts() {
		int racks = 0;
		for (SpawnDroneOrder order : state.getDroneOrders()) {
			racks += order.getRackCount();
		}
		return racks;
	}

	/**
	 * Free drone racks: those switched on, less the racks the drone orders take. Racks still off
	 * are switched on as orders need them, and the callers count those themselves.
	 */
	public final int countIdleUnits(boolean usable) {
		return Math.max(0, countInState(7, 2) - sumItemCosts());
	}

	/** Racks a new drone order may take: the working racks less those the orders take. */
	public final int getAvailablePower() {
		return Math.max(0, countUnits(7, true) - sumItemCosts());
	}

	/** Drone racks switched on, each crewed from a habitat. */
	public final int countTypeSevenItems() {
		return countInState(7, 2);
	}

	/** Engines and drone racks may be switched on; racks only while a habitat can crew them. */
	public final boolean canActivate(Component2 part) {
		if (part.getTypeIndex() == 7) {
			return countTypeSevenItems() < countUnits(1, true);
		}
		return part.isPowered();
	}

	/** Switches on up to count parts of the type and returns how many were switched on. */
	public final int activateUnits(int type, int count, boolean report, StringBuffer msg) {
		int done = 0;
		for (Component2 c : getUnitsOfType(type)) {
			if (done < count && c.isOk() && canActivate(c)) {
				c.setState(2);
				done++;
			}
		}
		if (report) {
			msg.append("Activated " + done + " of " + count + " " + Component2.getTypeName(type) + ".");
		}
		return done;
	}

	public final void setAllUnitsIdle() {
		for (Component2 c : allParts()) {
			if (c.isActiveOnly()) {
				c.setState(1);
			}
		}
	}

	// ---------------------------------------------------------------------------------------
	// Power and movement

	/** Move power from the working engines; with boost, the engines switched on count twice. */
	public final int countPowerOutput(boolean boost) {
		int power = countUnits(2, true);
		if (boost) {
			power += countInState(2, 2);
		}
		return power;
	}

	/** Power drawn by the drone racks and habitats switched on; with all, the engines too. */
	public final int countPoweredSlots(boolean all) {
		int slots = countInState(7, 2) + countInState(1, 2);
		if (all) {
			slots += countInState(2, 2);
		}
		return slots;
	}

	/** Power turned into move points, capped at twice the hull's engine rate. */
	public final int clampBoost(int power) {
		return Math.max(0, Math.min(power, 2 * getStatistics().getEngineRate()));
	}

	public final int getRemainingCapacity() {
		return clampBoost(countPowerOutput(false) - countPoweredSlots(false));
	}

	/** DarkLight not yet spent; with committed, less what the drone orders use. */
	public final int getFreeSpace(boolean committed) {
		int dl = getCurrDarkLightLevel();
		if (committed) {
			for (SpawnDroneOrder order : state.getDroneOrders()) {
				dl -= order.getDl();
			}
		}
		return Math.max(0, dl);
	}

	/** DarkLight a move of this many points uses: one per two points. */
	public final int getSlotsNeeded(int moves) {
		return (moves + 1) / 2;
	}

	/** A ship with charged spindizzies moves on them; others move on their engines. */
	public final boolean hasCombatWeapons() {
		return countShieldPower() > 0;
	}

	public final int countShieldPower() {
		return getSpindizziesCharged();
	}

	/** Galactic cells moved in a turn: the hull's engine rate, while an engine works. */
	public final int getBaseMove() {
		if (countUnits(2, true) == 0) {
			return 0;
		}
		return getStatistics().getEngineRate();
	}

	public final int getMaxSlotCount() {
		return getBaseMove();
	}

	/** Constructs do not move, and an epic bloom drifts one cell. */
	public final boolean hasFixedMove() {
		return !isCombatMode();
	}

	public final int getFixedMove() {
		return isEpicBloomMode() ? 1 : 0;
	}

	public final int getThrust(boolean boost) {
		return 2 * countPowerOutput(boost);
	}

	/** One point of drag per ten parts. */
	public final int getDrag(boolean boost) {
		return getTotalMass() / 10;
	}

	public final int movesForThrust(int thrust) {
		return clampBoost(thrust);
	}

	/** Extra cells a ship jumps in a system: one per charged spindizzy. */
	public final int getJumpRange(boolean boost) {
		return boost ? countUnits(8, true) : getSpindizziesCharged();
	}

	/** The first cells of the move order's route, as far as the ship goes on the map this turn. */
	public final ArrayList toGalacticMoves(int maxCells) {
		ArrayList route = state.getMoveOrder().getRoute();
		ArrayList moves = new ArrayList();
		for (int i = 0; i < route.size() && i < maxCells; i++) {
			moves.add(route.get(i));
		}
		return moves;
	}

	// ---------------------------------------------------------------------------------------
	// Epic bloom

	/** Tides on the map so far, held in the DarkLight level. */
	public final int getBloom() {
		return isEpicBloomMode() ? getDarkLightLevel() : 0;
	}

	public final boolean isBloomReady() {
		return isEpicBloomMode() && getBloomShortfall() == 0;
	}

	public final int getBloomShortfall() {
		return Math.max(0, BLOOM_TIDES - getDarkLightLevel());
	}

	// ---------------------------------------------------------------------------------------
	// Encoding

	/**
	 * Writes the grid into the record: part types into the design string and their states into
	 * the current state; with nano, the attack and antibody nano strings too, else those are
	 * cleared.
	 */
	public final void encodeDesign(boolean nano) {
		StringBuffer types = new StringBuffer();
		StringBuffer states = new StringBuffer();
		StringBuffer attack = new StringBuffer();
		StringBuffer antibody = new StringBuffer();
		for (int x = 0; x < grid.length; x++) {
			for (int y = 0; y < grid[x].length; y++) {
				Component2 c = grid[x][y];
				types.append(c == null ? '.' : Character.forDigit(c.getTypeIndex(), 10));
				states.append(c == null ? '.' : Character.forDigit(c.getStateIndex(), 10));
				attack.append(c == null ? '0' : Character.forDigit(Math.min(c.getEfficiency(), 35), 36));
				antibody.append(c == null ? '0' : Character.forDigit(Math.min(c.getUpgradeLevel(), 35), 36));
			}
		}
		setDesign(types.toString());
		setCurrentState(states.toString());
		setAttackNano(nano ? attack.toString() : "");
		setAntibodyNano(nano ? antibody.toString() : "");
	}

	/** Rebuilds the grid from the record's strings. */
	public final void decodeDesign() {
		String types = getDesign();
		String states = getCurrentState();
		String attack = getAttackNano();
		String antibody = getAntibodyNano();
		grid = new Component2[ShipShape.cellWidth][ShipShape.cellHeight];
		int i = 0;
		for (int x = 0; x < grid.length; x++) {
			for (int y = 0; y < grid[x].length; y++, i++) {
				if (i >= types.length() || types.charAt(i) == '.') {
					continue;
				}
				Component2 c = new Component2(Character.digit(types.charAt(i), 10));
				if (i < states.length() && states.charAt(i) != '.') {
					c.setState(Character.digit(states.charAt(i), 10));
				}
				if (i < attack.length()) {
					c.setEfficiency(Character.digit(attack.charAt(i), 36));
				}
				if (i < antibody.length()) {
					c.setUpgradeLevel(Character.digit(antibody.charAt(i), 36));
				}
				grid[x][y] = c;
			}
		}
	}

	/** Writes the record; only the owner's copy carries the nano. */
	public final void writeDesign(boolean owner, PacketWriter writer) throws IOException {
		encodeDesign(true);
		writer.writeInt(getShipId());
		writer.writeInt(getNotYetMade());
		writer.writeInt(getGonum());
		writer.writeInt(getGameId());
		writer.writeInt(getPlayerId());
		writer.writeInt(getRaceId());
		writer.writeString(getTitle());
		writer.writeString(getFleetName());
		writer.writeString(getSubtitle());
		writer.writeInt(getArmor());
		writer.writeInt(getDeath());
		writer.writeInt(getVisible());
		writer.writeInt(getShipType());
		writer.writeInt(getGalacticX());
		writer.writeInt(getGalacticY());
		writer.writeInt(getSolarX());
		writer.writeInt(getSolarY());
		writer.writeInt(getDarkLightLevel());
		writer.writeInt(getCurrDarkLightLevel());
		writer.writeInt(getCrew());
		writer.writeByte((byte) (isInSystem() ? 1 : 0));
		writer.writeByte((byte) (isFlagShip() ? 1 : 0));
		// The mass left over from manufacture is back in the hold when the next turn starts.
		writer.writeInt(getCombatMassInHold() + remainingMass);
		writer.writeInt(getSpindizziesCharged());
		writer.writeString(getDesign());
		writer.writeString(getCurrentState());
		writer.writeString(owner ? getAttackNano() : "");
		writer.writeString(owner ? getAntibodyNano() : "");
		writer.writeString(getNotes());
		writer.writeInt(getHistShipGonum());
		writer.writeInt(getNextShipGonum());
		writer.writeByte((byte) (deployed ? 1 : 0));
	}

	/** Reads what writeDesign writes, rebuilds the grid and sets up the per-turn counts. */
	public final void readDesign(PacketReader reader) throws IOException {
		setShipId(reader.readInt());
		setNotYetMade(reader.readInt());
		setGonum(reader.readInt());
		setGameId(reader.readInt());
		setPlayerId(reader.readInt());
		setRaceId(reader.readInt());
		setTitle(reader.readString());
		setFleetName(reader.readString());
		setSubtitle(reader.readString());
		setArmor(reader.readInt());
		setDeath(reader.readInt());
		setVisible(reader.readInt());
		setShipType(reader.readInt());
		setGalacticX(reader.readInt());
		setGalacticY(reader.readInt());
		setSolarX(reader.readInt());
		setSolarY(reader.readInt());
		setDarkLightLevel(reader.readInt());
		setCurrDarkLightLevel(reader.readInt());
		setCrew(reader.readInt());
		setInSystem(reader.readByte() != 0);
		setFlagShip(reader.readByte() != 0);
		setCombatMassInHold(reader.readInt());
		setSpindizziesCharged(reader.readInt());
		setDesign(reader.readString());
		setCurrentState(reader.readString());
		setAttackNano(reader.readString());
		setAntibodyNano(reader.readString());
		setNotes(reader.readString());
		setHistShipGonum(reader.readInt());
		setNextShipGonum(reader.readInt());
		deployed = reader.readByte() != 0;
		decodeDesign();
		initialise();
	}
}
