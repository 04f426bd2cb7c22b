package search;

import game.model.ShipDesign;

import galaxy2.Galaxy;
import galaxy2.StarSystem;
import galaxy2.HexCell;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/// Path Finder -- spreads outward from a start cell and from the fleets' targets,
///     recording the hop count of every system and empty cell reached
public class PathFinder {
	private Collection fleets;
	private HexCell start;
	public PathFinder(HexCell start, Collection fleets) {
		this.start = start;   this.fleets = fleets;  };
	/// Expands from the start, then from rich targets, then from any target
	///   still unreached; systems reached go to systemsReached, empty cells to emptyCells.
	public final void findPaths(Galaxy galaxy, Collection emptyCells, Collection systemsReached) {
		// Targets
		HashMap targets = new HashMap();
		for (Iterator i = fleets.iterator(); i.hasNext();) {
		 	ShipDesign fleet = (ShipDesign) i.next();
			// Only fleets in trade-gate mode add a target; keying by cell collapses fleets on the
			// same cell into one target.
			if (!fleet.isTradeGateMode()) {
				continue;
			}
			targets.put(fleet.getGalacticCell().toKey(),fleet.getGalacticCell());
		}
		// Frontier
		HashMap systemNodes = new HashMap();
		HashMap emptyNodes = new HashMap();
		// The start pass runs first, so later passes replace a node only where they reach it in
		// strictly fewer hops.
		expandRings(galaxy,targets,systemNodes,emptyNodes);
		expandFromRichTargets(galaxy,targets,systemNodes,emptyNodes);	
		Collection unreached = new ArrayList();
		// Targets that neither pass reached get a single step at depth 1000 with reached set.
		for (Iterator i = targets.keySet().iterator(); i.hasNext();) {
			Integer key = (Integer)i.next();
			if (!systemNodes.containsKey(key)) {
				unreached.add(targets.get(key));
			}	
		}
		if (unreached.size()>0) {
			expandFrontier(galaxy,unreached,1000,targets,emptyNodes,systemNodes,true);
		}
		emptyCells.addAll(emptyNodes.values());
		systemsReached.addAll(systemNodes.values());
	}
	// Expand outward from the start cell
	private void expandRings(Galaxy galaxy, HashMap targets,HashMap systemNodes, HashMap emptyNodes) {
		Collection frontier = new ArrayList();
		frontier.add(start);
		int distance = 1;
		// Ends when a step reaches no target at a new lower depth; with the distance rising each
		// step, a target is never queued twice.
		while (frontier.size()>0) {
			frontier = expandFrontier(galaxy,frontier,distance,targets,emptyNodes,systemNodes,false);
			distance++;
		}
	}
	// Expand outward from targets whose system is rich
	private void expandFromRichTargets(Galaxy galaxy, HashMap targets,HashMap systemNodes, HashMap emptyNodes) {
		Collection frontier = new ArrayList();
		for (Iterator i = targets.keySet().iterator(); i.hasNext();) {
			Integer key = (Integer)i.next();
			HexCell target = (HexCell) targets.get(key);
			StarSystem s = galaxy.getSystem(target.getQ(),target.getR());
			if (s != null && s.isRich())	{
				frontier.add(targets.get(key));
			}	
		}
		// Rich targets start counting at two hops rather than one.
		int distance = 2;
		while (frontier.size()>0) {
			frontier = expandFrontier(galaxy,frontier,distance,targets,emptyNodes,systemNodes,false);
			distance++;
		}
	}
	// One step: walks each of the six directions to the first system, noting empty cells on the way; returns targets newly reached
	private Collection expandFrontier(Galaxy galaxy, Collection frontier, int depth, HashMap targets, HashMap emptyNodes, HashMap systemNodes, boolean atEmpire) {
		Collection reached = new ArrayList();
		for (Iterator i = frontier.iterator(); i.hasNext(); ) {
			HexCell cell = (HexCell) i.next();
			Integer key = cell.toKey();
			StarSystem s = galaxy.getSystem(cell.getQ(),cell.getR());
			// A source cell with no system records nothing and casts no rays.
			if (s==null) continue;
			SearchNode node = (SearchNode) systemNodes.get(key);
			// Replace only on a strictly smaller depth, so an equal-depth revisit keeps the first
			// node.
			if ((node==null) || (node.getDepth()>depth)) {
				systemNodes.put(key,new SearchNode(cell,depth,atEmpire,true,s.isRich()));
			}
			// Cast a ray along each of the six hex directions, numbered 1 to 6.
			for (int dir=1; dir<7; dir++) {
				boolean done = false;
				HexCell q = new HexCell(cell);
				while (!done) {
					q = q.neighbour(dir);
					// The ray ends at the galaxy edge.
					if (!galaxy.isInside(q.getQ(),q.getR())) break;
					key = q.toKey();
					s = galaxy.getSystem(q.getQ(),q.getR());
					if (s!= null) {
						node = (SearchNode) systemNodes.get(key);
						if ((node==null) || (node.getDepth()>depth)) {
							boolean atExpansion = (targets.containsKey(key));
							// Only targets join the next frontier, so expansion hops from target
							// to target.
							if (atExpansion) reached.add(q);
							systemNodes.put(key,new SearchNode(q,depth,atEmpire,atExpansion,s.isRich()));
						}
						// The ray ends at the first system, whether or not its node was replaced.
						done = true;
					} else {
						if (s==null) {
							node = (SearchNode) emptyNodes.get(key);
							if ((node == null) || (node!= null && node.getDepth()>depth)) {
								// Empty cells are recorded apart, never exact and never pruned.
								emptyNodes.put(key,new SearchNode(q,depth,atEmpire,false,false));
							};
						}
					}
				}
			}
		}
		return reached;
	}
}
