package search;

import drones.RaceWebCache;

import app.combat.ShipHulls;
import app.combat.ShipHull;

import galaxy2.HexCell;

/// SearchNode -- a cell reached by the PathFinder and the number of hops it took
public class SearchNode {	
	private HexCell node;
	private boolean exact;
	private boolean reached;
	private int depth;
	private boolean pruned = false;
	/// Create a node for a cell reached after depth hops
	public SearchNode(HexCell node, int depth, boolean reached, boolean exact, boolean pruned) {
		this.node = node;
		this.depth = depth;
		this.reached = reached;
		this.exact = exact;
		this.pruned = pruned;
	}	
	public final HexCell getNode() { return node; }
	public final int getDepth() { return depth; }
	/**
	 * Deep means more than four hops, so depth 5 and up.
	 */
	public final boolean isDeep() { return (depth > 4); }
	public final boolean isExact() { return exact; }
	public final boolean isReached() { return reached; }
	/**
	 * A pruned node costs nothing; any other node costs the tax percent for its depth.
	 */
	public final int getCost() {
		if (isPruned()) return 0;
		return RaceWebCache.getTaxPercent(depth);
	}
	public final boolean isPruned() {
		return pruned;
	}
	public final void setPruned(boolean b) {
		pruned = b;
	}
	public final ShipHull getFrame() { return ShipHulls.defaultHull(); }
	public final String getFrameName() { return getFrame().getName(); }
}
