package game.model;

import app.combat.ComponentCatalog;
import app.combat.ComponentType;
import app.report.PacketReader;
import app.report.PacketWriter;
import galaxy2.HexCell;

import java.io.IOException;

/**
 * A drone in play: the Drone record with its orders. Drones are locked units: their owner gave
 * their orders when they were launched. The drone note names the ship that fired it, and the
 * drone name the ship it was sent against.
 *
 * Drone types are 0 scan, 1 attack, 2 mine, 3 gravstar, 4 scrambler, 5 EMP, 6 repair,
 * 7 colonisation, 8 lockdown, 9 construction and 10 mimic.
 */
public class Drone2 extends Drone implements ShipData {

	public static final String[] DRONE_TYPE_NAMES = { "Scan", "Attack", "Mine", "Gravstar", "Scrambler", "EMP",
		"Repair", "Colonisation", "Lockdown", "Construction", "Mimic" };

	public static final String[] CONSTRUCTION_TYPE_NAMES;

	static {
		ComponentType[] types = ComponentCatalog.getTypes();
		CONSTRUCTION_TYPE_NAMES = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			CONSTRUCTION_TYPE_NAMES[i] = types[i].getName();
		}
	}

	/** The highest design level of a drone stat. */
	public static final int MAX_DRONE_LEVEL = 7;

	public static final int DEFAULT_DRONE_LEVEL = 1;

	/** Units of mass one drone of each type takes. */
	private static final int[] DRONE_SIZES = { 1, 1, 1, 2, 2, 1, 1, 2, 1, 3, 1 };

	private TargetedOrder orders = new TargetedOrder();
	private Player listener;
	private String droneNote = "";
	private String droneName = "";

	public Drone2() {
		super();
	}

	// ---------------------------------------------------------------------------------------
	// Type tables

	public static final String getDroneTypeName(int type) {
		return DRONE_TYPE_NAMES[type];
	}

	/** The type of the name, or -1. */
	public static final int getDroneTypeId(String name) {
		for (int i = 0; i < DRONE_TYPE_NAMES.length; i++) {
			if (DRONE_TYPE_NAMES[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** The construct kind of the name; an unknown name throws. */
	public static final int getConstructionTypeId(String name) {
		ComponentType[] types = ComponentCatalog.getTypes();
		for (int i = 0; i < types.length; i++) {
			if (types[i].getName().equals(name)) {
				return types[i].getId();
			}
		}
		throw new IllegalArgumentException("Unknown construction type " + name);
	}

	public static final int getDroneSize(int type) {
		return DRONE_SIZES[type];
	}

	/** A scan radius as the slot it is ordered in, at most the highest level. */
	public static final int getOrderSlot(int radius) {
		return Math.min(radius, MAX_DRONE_LEVEL);
	}

	/** Drones that carry mass: attack, repair, colonisation and construction. */
	public static final boolean isCombatType(int type) {
		return type == 1 || type == 6 || type == 7 || type == 9;
	}

	/** Drones with a power stat. */
	public static final boolean isUtilityType(int type) {
		return type >= 1 && type <= 6 || type == 8;
	}

	/** Drones aimed at ships, which use targetting. */
	public static final boolean isSpecialType(int type) {
		return type == 1 || type == 5 || type == 6;
	}

	/** Drones that can be armoured: all but scan and mimic drones. */
	public static final boolean isValidType(int type) {
		return type >= 1 && type <= 9;
	}

	/** Drones with an area effect. */
	public static final boolean hasRadius(int type) {
		return type == 0 || (type >= 2 && type <= 5);
	}

	// ---------------------------------------------------------------------------------------
	// ShipData

	public final boolean isEditable() {
		return false;
	}

	public final boolean isLocked() {
		return true;
	}

	/** Drones are always inside a system. */
	public final boolean isInSystem() {
		return true;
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

	public final int getEntryCost(byte heat) {
		return heat + 1;
	}

	// ---------------------------------------------------------------------------------------
	// Other names of the record's fields

	public final int getId() {
		return getDroneId();
	}

	public final int getShipId() {
		return getDroneId();
	}

	public final int getOwnerId() {
		return getRaceId();
	}

	public final int getTypeIndex() {
		return getDroneType();
	}

	public final int getStatusCode() {
		return getDroneType();
	}

	public final int getTrainMode() {
		return getDroneType();
	}

	public final String getTypeName() {
		return getDroneTypeName(getDroneType());
	}

	public final int getRange() {
		return getRadiusEffect();
	}

	public final int getRadius() {
		return getRadiusEffect();
	}

	public final void setPulseRange(int range) {
		setRadiusEffect(range);
	}

	public final int getEffect() {
		return getCurrentEffect();
	}

	public final int getDistance() {
		return getCurrentEffect();
	}

	public final int getMove() {
		return getMovePerTurn();
	}

	public final int getMovePoints() {
		return getMovePerTurn();
	}

	public final int getLevel() {
		return getPower();
	}

	/** A drone built at level 3 or more. */
	public final boolean isAncient() {
		return getPower() >= 3;
	}

	public final HexCell getCoord() {
		return getSolarCell();
	}

	public final HexCell getLocation() {
		return getSolarCell();
	}

	public final int getX() {
		return getSolarX();
	}

	public final int getY() {
		return getSolarY();
	}

	// ---------------------------------------------------------------------------------------
	// Orders and labels

	public final TargetedOrder getOrders() {
		return orders;
	}

	public final TargetedOrder getOrder() {
		return orders;
	}

	public final void setOrders(TargetedOrder orders) {
		this.orders = orders;
	}

	public final String getDroneNote() {
		return droneNote;
	}

	public final void setDroneNote(String note) {
		droneNote = note;
	}

	public final String getTargetName() {
		return droneName;
	}

	public final void setDroneName(String name) {
		droneName = name;
	}

	/** Mines, gravstars, scramblers, lockdowns and scan drones stay where they deploy. */
	public final boolean isMobile() {
		int type = getDroneType();
		return !(type == 0 || (type >= 2 && type <= 4) || type == 8);
	}

	/** The power split over the warheads, the first ones taking any remainder. */
	public final int[] getSlotCounts() {
		int warheads = Math.max(1, getWarheads());
		int[] hits = new int[warheads];
		for (int i = 0; i < warheads; i++) {
			hits[i] = getPower() / warheads + (i < getPower() % warheads ? 1 : 0);
		}
		return hits;
	}

	/** Copies the drone with its orders and labels. */
	public final void copyFrom(Drone2 other) {
		super.copyFrom(other);
		other.orders.syncNotes();
		orders.assignFrom(other.orders);
		orders.resetNotes();
		droneNote = other.droneNote;
		droneName = other.droneName;
	}

	/** A spent drone is marked dead and has no effect left. */
	public final void resetStats() {
		setDeath(1);
		setCurrentEffect(0);
	}

	/** True once the drone is spent or destroyed. */
	public final boolean isSpent() {
		return getDeath() != 0;
	}

	// ---------------------------------------------------------------------------------------
	// Packets

	public final void writeTo(boolean owner, PacketWriter writer) throws IOException {
		writer.writeInt(getDroneId());
		writer.writeInt(getGonum());
		writer.writeInt(getGameId());
		writer.writeInt(getPlayerId());
		writer.writeInt(getRaceId());
		writer.writeInt(getParentShipId());
		writer.writeInt(getDroneType());
		writer.writeString(getTitle());
		writer.writeString(owner ? getSubtitle() : "");
		writer.writeInt(getArmor());
		writer.writeInt(getDeath());
		writer.writeInt(getCrew());
		writer.writeInt(getGalacticX());
		writer.writeInt(getGalacticY());
		writer.writeInt(getSolarX());
		writer.writeInt(getSolarY());
		writer.writeInt(getMovePerTurn());
		writer.writeInt(getArmour());
		writer.writeInt(getPower());
		writer.writeInt(getRadiusEffect());
		writer.writeInt(getBurn());
		writer.writeInt(getWarheads());
		writer.writeInt(getTargetting());
		writer.writeInt(getCurrentEffect());
		writer.writeInt(getLastEffect());
		writer.writeString(owner ? getNotes() : "");
		writer.writeInt(getHistDroneGonum());
		writer.writeString(droneNote);
		writer.writeString(droneName);
	}

	public final void readFrom(PacketReader reader) throws IOException {
		setDroneId(reader.readInt());
		setGonum(reader.readInt());
		setGameId(reader.readInt());
		setPlayerId(reader.readInt());
		setRaceId(reader.readInt());
		setParentShipId(reader.readInt());
		setDroneType(reader.readInt());
		setTitle(reader.readString());
		setSubtitle(reader.readString());
		setArmor(reader.readInt());
		setDeath(reader.readInt());
		setCrew(reader.readInt());
		setGalacticX(reader.readInt());
		setGalacticY(reader.readInt());
		setSolarX(reader.readInt());
		setSolarY(reader.readInt());
		setMovePerTurn(reader.readInt());
		setArmour(reader.readInt());
		setPower(reader.readInt());
		setRadiusEffect(reader.readInt());
		setBurn(reader.readInt());
		setWarheads(reader.readInt());
		setTargetting(reader.readInt());
		setCurrentEffect(reader.readInt());
		setLastEffect(reader.readInt());
		setNotes(reader.readString());
		setHistDroneGonum(reader.readInt());
		droneNote = reader.readString();
		droneName = reader.readString();
	}
}
