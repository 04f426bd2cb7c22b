package game.model;

import app.report.MoveOrder;
import app.report.SpawnDroneOrder;
import app.report.SwarmAntibodyOrder;
import galaxy2.HexCell;

import com.ralmeria.darklight.design.SelectionListener;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * One ship's orders for the turn: its move order, its drone orders by target cell, its antibody
 * orders, a fleet change, a new name, and the flag ship and self destruct flags. Like
 * TargetedOrder for drones, the orders live as objects while the player edits them and as record
 * strings in packets: encodeOrders writes the strings and decodeOrders rebuilds the objects.
 */
public class OrderPlan {

	private int shipId;
	private String moveText = "";
	private String droneText = "";
	private String antibodyText = "";
	private String fleetName = "";
	private String fleetOverride = "";
	private String customName = "";
	private String designText = "";
	private String currentStateText = "";
	private boolean selfDestruct;
	private boolean flagShip;

	private MoveOrder moveOrder = new MoveOrder();
	private ArrayList<SpawnDroneOrder> droneOrders = new ArrayList<SpawnDroneOrder>();
	private ArrayList<SwarmAntibodyOrder> antibodyOrders = new ArrayList<SwarmAntibodyOrder>();
	private ArrayList<SelectionListener> listeners = new ArrayList<SelectionListener>();
	private ShipDesign ship;

	/** Set by the ship that holds this plan, so listeners learn which ship changed. */
	final void setShip(ShipDesign ship) {
		this.ship = ship;
		if (ship != null) {
			shipId = ship.getShipId();
		}
	}

	public final int getShipId() {
		return shipId;
	}

	// ---------------------------------------------------------------------------------------
	// Move

	public final MoveOrder getMoveOrder() {
		return moveOrder;
	}

	public final MoveOrder getMove() {
		return moveOrder;
	}

	public final MoveOrder getMovement() {
		return moveOrder;
	}

	public final MoveOrder getFireOrderState() {
		return moveOrder;
	}

	/** Replaces the move order with one read from its XML. */
	public final void setMoveOrder(String xml) {
		moveText = xml;
		moveOrder = new MoveOrder();
		moveOrder.fromXml(xml);
	}

	/** A ship set moving by the AI keeps its route; one set still drops it. */
	public final void setMoving(boolean moving) {
		if (!moving) {
			moveOrder.getRoute().clear();
		}
	}

	// ---------------------------------------------------------------------------------------
	// Drones

	public final ArrayList<SpawnDroneOrder> getDroneOrders() {
		return droneOrders;
	}

	/** The drone order aimed at the cell, or null. */
	public final SpawnDroneOrder getDroneOrderAt(HexCell cell) {
		for (SpawnDroneOrder order : droneOrders) {
			if (cell.equals(order.getTargetHex())) {
				return order;
			}
		}
		return null;
	}

	public final void addDroneOrder(SpawnDroneOrder order) {
		droneOrders.add(order);
	}

	public final void addOrder(SpawnDroneOrder order) {
		droneOrders.add(order);
	}

	public final void removeDroneOrder(SpawnDroneOrder order) {
		droneOrders.remove(order);
	}

	/** Cancels every drone order. */
	public final void clearOrders() {
		droneOrders.clear();
	}

	/** DarkLight the turn's orders use: the drones', and with moving, the move's. */
	public final int countLost(boolean moving) {
		int dl = 0;
		for (SpawnDroneOrder order : droneOrders) {
			dl += order.getDl();
		}
		if (moving) {
			dl += moveOrder.getMoveCost();
		}
		return dl;
	}

	// ---------------------------------------------------------------------------------------
	// Antibodies

	public final ArrayList<SwarmAntibodyOrder> getAntibodyOrders() {
		return antibodyOrders;
	}

	public final void addAntibodyOrder(SwarmAntibodyOrder order) {
		antibodyOrders.add(order);
	}

	public final void removeAntibodyOrder(SwarmAntibodyOrder order) {
		antibodyOrders.remove(order);
	}

	/** Antibody nano ordered on the grid cell. */
	public final int getHeat(int x, int y) {
		int power = 0;
		for (SwarmAntibodyOrder order : antibodyOrders) {
			if (order.getLocation().x == x && order.getLocation().y == y) {
				power += order.getPower();
			}
		}
		return power;
	}

	/** Drops the in-system orders, drones, antibodies and route, and keeps the galactic move. */
	public final void clear() {
		droneOrders.clear();
		antibodyOrders.clear();
		moveOrder.getRoute().clear();
	}

	// ---------------------------------------------------------------------------------------
	// Fleet, name and flags

	public final String getFleetName() {
		return fleetName;
	}

	public final void setFleetName(String name) {
		fleetName = name == null ? "" : name;
	}

	public final String getFleetOverride() {
		return fleetOverride;
	}

	public final void setFleetOverride(String name) {
		fleetOverride = name;
	}

	public final String getCustomName() {
		return customName;
	}

	public final void setCustomName(String name) {
		customName = name == null ? "" : name;
	}

	/** The new name ordered for the ship. */
	public final String getName() {
		return customName;
	}

	public final String getShipName() {
		return customName;
	}

	public final String getPendingName() {
		return customName;
	}

	public final void setFlagShip(boolean flagShip) {
		this.flagShip = flagShip;
	}

	/** Self destruct (or salvage, in combat) is ordered. */
	public final void setSelected(boolean selected) {
		selfDestruct = selected;
	}

	public final boolean isSelfDestructing() {
		return selfDestruct;
	}

	public final boolean isEnding() {
		return selfDestruct;
	}

	public final boolean isCommitted() {
		return selfDestruct;
	}

	public final void copyFrom(OrderPlan other) {
		other.encodeOrders(true);
		shipId = other.shipId;
		moveText = other.moveText;
		droneText = other.droneText;
		antibodyText = other.antibodyText;
		fleetName = other.fleetName;
		fleetOverride = other.fleetOverride;
		customName = other.customName;
		designText = other.designText;
		currentStateText = other.currentStateText;
		selfDestruct = other.selfDestruct;
		flagShip = other.flagShip;
		decodeOrders();
	}

	// ---------------------------------------------------------------------------------------
	// Listeners

	public final void addSelectionListener(SelectionListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public final void removeSelectionListener(SelectionListener listener) {
		listeners.remove(listener);
	}

	/** Stores the edited orders in the record strings. */
	public final void update() {
		encodeOrders(true);
	}

	/** Stores the edited orders and tells the listeners the ship changed. */
	public final void commit() {
		update();
		for (SelectionListener listener : new ArrayList<SelectionListener>(listeners)) {
			listener.selectionChanged(ship);
		}
	}

	// ---------------------------------------------------------------------------------------
	// Record strings

	/**
	 * Writes the orders into the record strings. Only the owner's copy carries the drone and
	 * antibody orders and the grid, whose part states are the part orders; another race's copy
	 * shows the move. The orders themselves are kept.
	 */
	public final void encodeOrders(boolean owner) {
		if (ship != null) {
			shipId = ship.getShipId();
			designText = "";
			currentStateText = "";
			if (owner) {
				ship.encodeDesign(true);
				designText = ship.getDesign();
				currentStateText = ship.getCurrentState();
			}
		}
		moveText = moveOrder.toXml();
		// A fleet chosen in the allocation dialog is the fleet change that is sent.
		if (fleetOverride != null && fleetOverride.trim().length() > 0) {
			fleetName = fleetOverride;
		}
		StringBuffer drones = new StringBuffer();
		StringBuffer antibodies = new StringBuffer();
		if (owner) {
			for (SpawnDroneOrder order : droneOrders) {
				drones.append(order.toString()).append(';');
			}
			for (SwarmAntibodyOrder order : antibodyOrders) {
				Point p = order.getLocation();
				antibodies.append(order.getPower()).append(',').append(p.x).append(',').append(p.y).append(';');
			}
		}
		droneText = drones.toString();
		antibodyText = antibodies.toString();
	}

	/** Rebuilds the orders from the record strings. */
	public final void decodeOrders() {
		moveOrder = new MoveOrder();
		moveOrder.fromXml(moveText);
		droneOrders = new ArrayList<SpawnDroneOrder>();
		for (String line : droneText.split(";")) {
			if (line.length() > 0) {
				droneOrders.add(SpawnDroneOrder.parse(line));
			}
		}
		antibodyOrders = new ArrayList<SwarmAntibodyOrder>();
		for (String line : antibodyText.split(";")) {
			if (line.length() > 0) {
				String[] f = line.split(",");
				antibodyOrders.add(new SwarmAntibodyOrder(Integer.parseInt(f[0]),
					new Point(Integer.parseInt(f[1]), Integer.parseInt(f[2]))));
			}
		}
	}

	// Record access for the packet codec.

	public final void setShipId(int shipId) {
		this.shipId = shipId;
	}

	public final String getMoveText() {
		return moveText;
	}

	public final void setMoveText(String text) {
		moveText = text;
	}

	public final String getDroneText() {
		return droneText;
	}

	public final void setDroneText(String text) {
		droneText = text;
	}

	public final String getAntibodyText() {
		return antibodyText;
	}

	public final void setAntibodyText(String text) {
		antibodyText = text;
	}

	public final String getDesignText() {
		return designText;
	}

	public final void setDesignText(String text) {
		designText = text;
	}

	public final String getCurrentStateText() {
		return currentStateText;
	}

	public final void setCurrentStateText(String text) {
		currentStateText = text;
	}

	public final boolean isFlagShip() {
		return flagShip;
	}
}
