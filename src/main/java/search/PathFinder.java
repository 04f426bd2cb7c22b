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
	public PathFinder(HexCell f, Collection c) {
		start = f;   fleets = c;  };
	/// Expands from the start, then from rich targets, then from any target
	///   still unreached; systems reached go to nords, empty cells to found.
	public final void findPaths(Galaxy galaxy, Collection found, Collection nords) {
		// Targets
		HashMap targets = new HashMap();
		for (Iterator i = fleets.iterator(); i.hasNext();) {
		 	ShipDesign f = (ShipDesign) i.next();
			// Only fleets in trade-gate mode add a target; keying by cell collapses fleets on the
			// same cell into one target.
			if (!f.isTradeGateMode()) {
				continue;
			}
			targets.put(f.getOffset().toKey(),f.getOffset());
		}
		// Frontier
		HashMap board = new HashMap();
		HashMap boun = new HashMap();
		// The start pass runs first, so later passes replace a node only where they reach it in
		// strictly fewer hops.
		expandRings(galaxy,targets,board,boun);
		expandFromRichTargets(galaxy,targets,board,boun);	
		Collection c = new ArrayList();
		c.clear();
		// Targets that neither pass reached get a single step at depth 1000 with reached set.
		for (Iterator i = targets.keySet().iterator(); i.hasNext();) {
			Integer k = (Integer)i.next();
			if (!board.containsKey(k)) {
				c.add(targets.get(k));
			}	
		}
		if (c.size()>0) {
			expandFrontier(galaxy,c,1000,targets,boun,board,true);
		}
		found.addAll(boun.values());
		nords.addAll(board.values());
	}
	// Expand outward from the start cell
	private void expandRings(Galaxy galaxy, HashMap targets,HashMap board, HashMap boun) {
		Collection frontier = new ArrayList();
		frontier.add(start);
		int distance = 1;
		// Ends when a step reaches no target at a new lower depth; with the distance rising each
		// step, a target is never queued twice.
		while (frontier.size()>0) {
			frontier = expandFrontier(galaxy,frontier,distance,targets,boun,board,false);
			distance++;
		}
	}
	// Expand outward from targets whose system is rich
	private void expandFromRichTargets(Galaxy galaxy, HashMap targets,HashMap board, HashMap boun) {
		Collection frontier = new ArrayList();
		frontier.clear();
		for (Iterator i = targets.keySet().iterator(); i.hasNext();) {
			Integer k = (Integer)i.next();
			HexCell w = (HexCell) targets.get(k);
			StarSystem s = galaxy.getSystem(w.getQ(),w.getR());
			if (s != null && s.isRich())	{
				frontier.add(targets.get(k));
			}	
		}
		// Rich targets start counting at two hops rather than one.
		int distance = 2;
		while (frontier.size()>0) {
			frontier = expandFrontier(galaxy,frontier,distance,targets,boun,board,false);
			distance++;
		}
	}
	// One step: walks each of the six directions to the first system, noting empty cells on the way; returns targets newly reached
	private Collection expandFrontier(Galaxy galaxy, Collection src, int d, HashMap t, HashMap b, HashMap map, boolean atEmpire) {
		Collection c = new ArrayList();
		for (Iterator i = src.iterator(); i.hasNext(); ) {
			HexCell p = (HexCell) i.next();
			Integer z = p.toKey();
			StarSystem s = galaxy.getSystem(p.getQ(),p.getR());
			// A source cell with no system records nothing and casts no rays.
			if (s==null) continue;
			SearchNode n = (SearchNode) map.get(z);
			// Replace only on a strictly smaller depth, so an equal-depth revisit keeps the first
			// node.
			if ((n==null) || (n.getDepth()>d)) {
				map.put(z,new SearchNode(p,d,atEmpire,true,s.isRich()));
			}
			// Cast a ray along each of the six hex directions, numbered 1 to 6.
			for (int dir=1; dir<7; dir++) {
				boolean done = false;
				HexCell q = new HexCell(p);
				while (!done) {
					q = q.neighbour(dir);
					// The ray ends at the galaxy edge.
					if (!galaxy.isInside(q.getQ(),q.getR())) break;
					z = q.toKey();
					s = galaxy.getSystem(q.getQ(),q.getR());
					if (s!= null) {
						n = (SearchNode) map.get(z);
						if ((n==null) || (n.getDepth()>d)) {
							boolean atExpansion = (t.containsKey(z));
							// Only targets join the next frontier, so expansion hops from target
							// to target.
							if (atExpansion) c.add(q);
							map.put(z,new SearchNode(q,d,atEmpire,atExpansion,s.isRich()));
						}
						// The ray ends at the first system, whether or not its node was replaced.
						done = true;
					} else {
						if (s==null) {
							n = (SearchNode) b.get(z);
							if ((n == null) || (n!= null && n.getDepth()>d)) {
								// Empty cells are recorded apart, never exact and never pruned.
								b.put(z,new SearchNode(q,d,atEmpire,false,false));
							};
						}
					}
				}
			}
		}
		return c;
	}
}
