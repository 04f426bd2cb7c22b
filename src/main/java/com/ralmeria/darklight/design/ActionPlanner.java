/*
 * Builds a SpawnDroneOrder for a design. createPlan picks the order type from the colonising flag
 * and the reference ship's race, and fills cargo mass for repair orders. When a route, design and
 * target hex are all present, it then searches burn and move combinations under growing thresholds
 * and stores the first one whose jump cost fits.
 */
package com.ralmeria.darklight.design;

import app.report.SpawnDroneOrder;
import drones.MoveRoute;
import galaxy2.HexCell;
import game.model.Drone2;
import game.model.ShipData;
import game.model.ShipDesign;

public class ActionPlanner {
	private ShipDesign design;
	private HexCell targetHex;
	private ShipDesign target;
	private boolean colonising;
	private MoveRoute route;

	public ActionPlanner( ShipDesign design, HexCell targetHex, boolean colonising,
			 ShipData referenceShip, MoveRoute route ) {
		this.design = design;
		this.targetHex = targetHex;
		// The reference ship becomes the target only when it is editable; otherwise target stays
		// null and createPlan treats the order as having no target.
		if (referenceShip != null && referenceShip.isEditable() ){
			target = (ShipDesign)referenceShip;
		}
		this.colonising = colonising;
		this.route = route;
	}

	public final SpawnDroneOrder createPlan() {
		SpawnDroneOrder plan = new SpawnDroneOrder();
		// Type 7 (colonisation) when colonising, 6 (repair) for a target of the same race (getRaceId),
		// 1 (attack) for another race's, 0 (scan) without a target.
		if ( colonising ){
			plan.setType(7);
		} else {
			if ( target != null ){
				if ( design.getRaceId() == target.getRaceId() ){
					plan.setType(6);
					fillCargo(plan);
				} else {
					plan.setType(1);
				}
			} else {
				plan.setType(0);
			}
		}
		// The combination search needs route, design and target hex. Otherwise the plan carries only
		// its type and any cargo mass.
		if ( route != null && design != null && targetHex != null ){
			tryPlans( plan );
		}
		return plan;
	}
	
	/**
	 * Cargo mass is the target's cost times the whole number of such units the design's capacity
	 * holds, e.g. capacity 47 and cost 10 give 4 units and mass 40.
	 */
	private void fillCargo(SpawnDroneOrder plan) {
		int droneCost = target.getCostOf(null);
		int count = design.getAvailableCapacity(true) / droneCost;
		plan.setMass( droneCost * count );
	}

	private void tryPlans(SpawnDroneOrder plan) {
		// Attack and repair orders try thresholds 10, 20 and 30; other types try 5, 10, up to 30.
		// The first threshold that yields a combination ends the search; if none does, burn, move
		// count and rack count are not set.
		int step = 5;
		if ( plan.getType() == 1 ||
				plan.getType() == 6 ){
			step = 10;
		}
		for ( int threshold = step; threshold <= 30; threshold += step ){
			if ( findCombo( plan, threshold )){
				break;
			}
		}
	}
	/**
	 * The range budget is three times the available power, e.g. 4 power allows 12.
	 */
	private int maxRange() {
		int powerAvailable = design.getAvailablePower();
		return powerAvailable * 3;
	}
	
	private boolean findCombo(SpawnDroneOrder plan, int maxRequested) {
		int unitMass = Drone2.getDroneSize(plan.getType());
		int maxRange = maxRange();
		// Pairs are tried burn first, and move never starts below burn. The inner loop stops at
		// the first move whose trip plus jumps exceeds the range, and the first pair whose
		// positive cost is within jumps wins.
		for ( int burn = 1; burn < maxRequested; burn++){
			int jumps = SpawnDroneOrder.fromFibIndex(burn);
			for ( int move = burn; move < maxRequested; move++){
				int trip = SpawnDroneOrder.fromFibIndex(move);
				if ( trip + jumps > maxRange ){
					break;
				}
				// convert trip to drone units
				int individuals = SpawnDroneOrder.toFibIndex(trip);
				int totalMass = unitMass * individuals;
				int cost = costFor( totalMass );
				if ( cost > 0 && cost <= jumps ){
					plan.setBurn( SpawnDroneOrder.toFibIndex(jumps) );
					plan.setMoveCount( totalMass );
					// Rack count sums fromFibIndex of the unit count and of the stored burn, then
					// rounds up to thirds.
					int rackCount = roundUpThird( SpawnDroneOrder.fromFibIndex(plan.getMoveCount()/unitMass)+ 
							SpawnDroneOrder.fromFibIndex( plan.getBurn() ) );						
					plan.setRackCount( rackCount );																	
					return true;
					}
				}
			}
		return false;
		}

	/**
	 * Divides by three, rounding up for positive input, e.g. 7 gives 3 and 6 gives 2.
	 */
	private int roundUpThird(int i) {
		int thirds = i/3;
		if ( i%3 > 0 ){
			thirds++;
		}
		return thirds;
	}

	private int costFor(int totalMass) {
		return route.countJumps(design.getSolarCell(), targetHex, totalMass);
	}

}
