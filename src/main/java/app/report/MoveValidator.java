/*
 * Checks each ship's movement orders in a system view and records why any were refused.
 * validateAll gives each ship a fresh StringBuffer. validateShip runs either the in-system checks
 * (trimming the move on the view's tile grid, refusing a jump-out order from a ship that is not
 * editable, then reducing orders) or the galactic move check, and every check appends its messages
 * to that one buffer. A ship passes only when the buffer stays empty; otherwise the text is added
 * to the end of its notes.
 */
package app.report;

import drones.MoveRoute;
import drones.SystemView;
import galaxy2.Galaxy;
import game.model.ShipDesign;
import game.view.RaceDb;
import java.util.ArrayList;
import java.util.Iterator;

public class MoveValidator
{
   private RaceDb raceDb;
   private Galaxy galaxy;


   public MoveValidator( RaceDb raceDb, Galaxy galaxy )
   {
      this.galaxy = galaxy;
      this.raceDb = raceDb;
   }

   public final void validateAll( SystemView view )
   {
      ArrayList ships = view.getShips();
      for( Iterator i = ships.iterator(); i.hasNext(); )
      {
         ShipDesign ship = ( ShipDesign ) i.next();
         StringBuffer reason = new StringBuffer();
         // The jump and galactic messages begin with a newline, so each lands on its own line
         // after any existing notes.
         if ( !validateShip( view, ship, reason ) )
            ship.setNotes( ship.getNotes() + reason.toString() );
      }
   }

   public final boolean validateShip( SystemView view, ShipDesign ship, StringBuffer reason )
   {
      if ( ship.isInSystem() )
      {
         trimMove( view, ship, reason );
         checkCapitalJump( view, ship, reason );

         OrderValidator validator = new OrderValidator( ship );
         validator.reduceOrders();
      }
      else
         checkGalacticMove( ship, reason );
      // The result comes from the buffer, not from the checks' return values, so any check that
      // wrote text fails the ship.
      return ( reason.length() == 0 );
   }

   public final boolean checkCapitalJump( SystemView view, ShipDesign ship, StringBuffer reason )
   {
      // Only a jump-out-of-system order is checked; every other target type passes unchanged.
      if ( ship.getState().getFireOrderState().getTargetType() != TargetType.TY_JUMP_OUT_OF_SYSTEM )
         return true;

      boolean isCapital = true;
      if ( !ship.isEditable() )
      {
         isCapital = false;
         reason.append( "\nThis is not a capital ship and cannot jump." );
      }
      // A refused jump is turned into an explicit target, so the ship no longer carries the jump
      // order.
      if ( !isCapital )
         ship.getState().getFireOrderState().setTargetType( TargetType.TY_EXPLICITE );
      return isCapital;
   }

   private boolean trimMove( SystemView view, ShipDesign ship, StringBuffer reason )
   {
      MoveRoute route = new MoveRoute( view.getTileGrid() );
      return route.trimShipMove( ship, reason );
   }

   public final boolean checkGalacticMove( ShipDesign ship, StringBuffer reason )
   {
      MoveOrder move = ship.getState().getFireOrderState();
      move.validateMoves( ship.getGalacticCell(), reason );
      // truncateMoves is given the ship's maximum slot count, and the count it returns is reported
      // as the number of hexes removed.
      int trimmed = move.truncateMoves( ship.getMaxSlotCount() );
      
      if ( trimmed > 0 )
         reason.append( "\nGalactic move truncated by "+trimmed+" hexes as it was too long." );
         
      return ( reason.length() > 0 );
   }
}
