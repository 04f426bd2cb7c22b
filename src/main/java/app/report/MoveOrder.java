package app.report;

import galaxy2.HexCell;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A unit's move order: the route of cells inside a system, the cells moved on the galactic map,
 * the destination, the target type and the move cost and remainder. It is stored as a small XML
 * element, for example
 * &lt;MOVE type="TY_EXPLICITE" dest="3,4" cost="2" rem="0"&gt;&lt;ROUTE&gt;1,2 2,3&lt;/ROUTE&gt;&lt;MOVES&gt;&lt;/MOVES&gt;&lt;/MOVE&gt;.
 */
public class MoveOrder {

	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private ArrayList route = new ArrayList();
	private ArrayList moves = new ArrayList();
	private HexCell destination;
	private TargetType targetType = TargetType.TY_EXPLICITE;
	private int moveCost;
	private int moveRemainder;

	/** The live list of cells inside the system. */
	public final ArrayList getRoute() {
		return route;
	}

	public final void setRoute(ArrayList route) {
		this.route = route;
	}

	/** The live list of galactic cells moved this turn. */
	public final ArrayList getMoves() {
		return moves;
	}

	public final void setMoves(ArrayList moves) {
		this.moves = moves;
	}

	public final void setGalacticMoves(ArrayList moves) {
		this.moves = moves;
	}

	public final HexCell getDestination() {
		return destination;
	}

	public final void setDestination(HexCell destination) {
		this.destination = destination;
	}

	public final TargetType getTargetType() {
		return targetType;
	}

	public final void setTargetType(TargetType targetType) {
		this.targetType = targetType;
	}

	public final int getMoveCost() {
		return moveCost;
	}

	public final void setMoveCost(int moveCost) {
		this.moveCost = moveCost;
	}

	public final int getMoveRemainder() {
		return moveRemainder;
	}

	public final void setMoveRemainder(int moveRemainder) {
		this.moveRemainder = moveRemainder;
	}

	/** Cuts the route to max cells and returns how many were removed. */
	public final int truncateRoute(int max) {
		return truncate(route, max);
	}

	/** Cuts the galactic moves to max cells and returns how many were removed. */
	public final int truncateMoves(int max) {
		return truncate(moves, max);
	}

	private static int truncate(ArrayList cells, int max) {
		int removed = 0;
		while (cells.size() > Math.max(0, max)) {
			cells.remove(cells.size() - 1);
			removed++;
		}
		return removed;
	}

	/**
	 * The galactic moves must step from the start cell to a neighbour each time. The moves are
	 * cut at the first step that does not, and the reason is added.
	 */
	public final void validateMoves(HexCell start, StringBuffer reason) {
		HexCell last = start;
		for (int i = 0; i < moves.size(); i++) {
			HexCell next = (HexCell) moves.get(i);
			if (last.distance(next.getX(), next.getY()) != 1) {
				reason.append("\nGalactic move broken at " + next + ", moves after " + last + " dropped.");
				truncate(moves, i);
				return;
			}
			last = next;
		}
	}

	public final String toXml() {
		return "<MOVE type=\"" + targetType.name() + "\" dest=\"" + (destination == null ? "" : destination.toString())
			+ "\" cost=\"" + moveCost + "\" rem=\"" + moveRemainder + "\"><ROUTE>" + cellsToText(route)
			+ "</ROUTE><MOVES>" + cellsToText(moves) + "</MOVES></MOVE>";
	}

	/** Reads what toXml writes; empty or unreadable text leaves an empty order. */
	public final void fromXml(String xml) {
		route = new ArrayList();
		moves = new ArrayList();
		destination = null;
		targetType = TargetType.TY_EXPLICITE;
		moveCost = 0;
		moveRemainder = 0;
		if (xml == null || !xml.startsWith("<MOVE ")) {
			return;
		}
		Matcher m = ATTRIBUTE.matcher(xml.substring(0, xml.indexOf('>')));
		while (m.find()) {
			String value = m.group(2);
			if (m.group(1).equals("type")) {
				targetType = TargetType.valueOf(value);
			} else if (m.group(1).equals("dest") && value.length() > 0) {
				destination = HexCell.parse(value);
			} else if (m.group(1).equals("cost")) {
				moveCost = Integer.parseInt(value);
			} else if (m.group(1).equals("rem")) {
				moveRemainder = Integer.parseInt(value);
			}
		}
		route = textToCells(between(xml, "<ROUTE>", "</ROUTE>"));
		moves = textToCells(between(xml, "<MOVES>", "</MOVES>"));
	}

	private static String between(String text, String open, String close) {
		int start = text.indexOf(open);
		int end = text.indexOf(close);
		if (start < 0 || end < start) {
			return "";
		}
		return text.substring(start + open.length(), end);
	}

	private static String cellsToText(ArrayList cells) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cells.size(); i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(cells.get(i).toString());
		}
		return sb.toString();
	}

	private static ArrayList textToCells(String text) {
		ArrayList cells = new ArrayList();
		String[] parts = text.trim().split(" ");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].length() > 0) {
				cells.add(HexCell.parse(parts[i]));
			}
		}
		return cells;
	}
}
