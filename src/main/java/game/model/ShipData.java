package game.model;

import galaxy2.HexCell;

/**
 * A unit a player holds: an editable ship (ShipDesign) or a locked drone (Drone2). The galactic
 * cell is getGalacticCell and the cell inside a system is getSolarCell.
 */
public interface ShipData {

	/** True for ships, whose design and orders the owner edits. */
	boolean isEditable();

	/** True for drones. */
	boolean isLocked();

	/** True while the unit is inside a system. */
	boolean isInSystem();

	/** The galactic cell. */
	HexCell getGalacticCell();

	/** The cell inside the system. */
	HexCell getSolarCell();

	int getGalacticX();

	int getGalacticY();

	/** The owner race id. */
	int getRaceId();

	String getTitle();

	String getNotes();

	Player getListener();

	void setListener(Player player);

	/** Adds text to the unit's turn notes. */
	void appendText(String text);

	/** The move points it costs to enter a cell of the given heat. */
	int getEntryCost(byte heat);
}
