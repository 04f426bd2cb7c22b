package app.report;

import game.model.Component2;
import game.model.OrderPlan;
import game.model.ShipDesign;

import java.awt.Point;
import java.util.ArrayList;

/**
 * Trims a ship's orders to what its design can do now: drone orders to the working drone racks,
 * the DarkLight and the combat mass in the hold, antibody orders to working parts and free swarm
 * gens, and the move order to the ship's mode and reach. Later orders go first.
 */
public class OrderValidator
{
   private final ShipDesign ship;

   public OrderValidator( ShipDesign ship )
   {
      this.ship = ship;
   }

   public final void reduceOrders()
   {
      OrderPlan plan = ship.getState();
      reduceDrones( plan.getDroneOrders() );
      reduceAntibodies( plan.getAntibodyOrders() );

      MoveOrder move = plan.getMoveOrder();
      if ( !ship.isCombatMode() && move.getTargetType() == TargetType.TY_JUMP_OUT_OF_SYSTEM )
         move.setTargetType( TargetType.TY_EXPLICITE );
      if ( !ship.isInSystem() )
         move.truncateMoves( ship.getMaxSlotCount() );
   }

   private void reduceDrones( ArrayList<SpawnDroneOrder> orders )
   {
      int racks = ship.countUnits( 7, true );
      int dl = ship.getCurrDarkLightLevel();
      // Mass taken by parts on order is not there for drones.
      int mass = ship.getAvailableCapacity( true );
      for ( SpawnDroneOrder order : orders )
         mass += order.getMass();
      while ( !orders.isEmpty() )
      {
         int usedRacks = 0, usedDl = 0, usedMass = 0;
         for ( SpawnDroneOrder order : orders )
         {
            usedRacks += order.getRackCount();
            usedDl += order.getDl();
            usedMass += order.getMass();
         }
         if ( usedRacks <= racks && usedDl <= dl && usedMass <= mass )
            return;
         orders.remove( orders.size() - 1 );
      }
   }

   private void reduceAntibodies( ArrayList<SwarmAntibodyOrder> orders )
   {
      Component2[][] grid = ship.getGrid();
      for ( int i = orders.size() - 1; i >= 0; i-- )
      {
         Point p = orders.get( i ).getLocation();
         if ( grid[p.x][p.y] == null || !grid[p.x][p.y].isFunctional() )
            orders.remove( i );
      }
      while ( orders.size() > ship.countUnits( 6, true ) )
         orders.remove( orders.size() - 1 );
   }
}
