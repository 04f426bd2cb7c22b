/*
 * Reads a player's turn packet into emails, an optional empire request, a player header and a list
 * of order plans, and keeps them in fields for the getters. parse2 opens the packet with its
 * marker through the inherited open, then reads values with the base class's read methods, its
 * version and its input stream. For a join or restart header it stops after the header, so ships
 * and fleet keep whatever they held before, which is null on a fresh object.
 */
package app.report;

import com.ralmeria.dl.client.email.EmailMessage;
import game.model.OrderPlan;
import game.ship.ShipOrderReader;
import java.io.IOException;
import java.util.ArrayList;

public class TurnReport2 extends TurnReport
{
   private PlayerInfo    header;
   private ArrayList     ships;
   private ShipOrderMap  fleet;
   private ArrayList     emails;
   private EmpireRequest extra;

   public final ArrayList getShips()
   {
      return ships;
   }
   
   public final ShipOrderMap getFleet()
   {
      return fleet;
   }
   
   public final PlayerInfo getHeader()
   {
      return header;
   }
   
   public final EmpireRequest getExtra()
   {
      return extra;
   }

   public final ArrayList getEmails()
   {
      return emails;
   }
   
   /**
    * Fields are read in a fixed order: the email count and emails, an optional empire request, the
    * player header, then order plans. This order must match the writer.
    */
   public final void parse2( String packet ) throws IOException
   {
      open( packet, "---RIPSPACE---" );
      // The email count is a signed short; a negative count reads no emails.
      short size = readShort();
      
      emails = new ArrayList();
      for( int i = 0; i < size; i++ )
      {
         String text  = readString();
         EmailMessage email = EmailMessage.read( text );
         emails.add( email );
      }
      readExtra();

      header = new PlayerInfo();
      header.readFrom( this );
      if ( header.isJoin() || header.isRestart() ) return;
      ships = readOrderPlans();
      // fleet is taken from the header just read, not read from the packet.
      fleet = header.getShipOrders();
   }
   
   private void readExtra() throws IOException
   {
      extra = null;
      // Packets older than version 9 carry no flag byte, so nothing is read and extra stays null.
      if ( version < 9 ) return;
      
      int flag = readByte();
      // Only a flag of exactly 1 means an empire request follows.
      if ( flag != 1 ) return;
      extra = new EmpireRequest();
      extra.readFrom( this );
   }

   private ArrayList readOrderPlans() throws IOException
   {
      ArrayList plans = new ArrayList();
      // The plan count is read straight from the inherited input stream, which ShipOrderReader
      // then reads from as well, so both advance the same position.
      short size = input.readShort();
      for( int i=0; i<size; i++ )
      {
         OrderPlan plan = new OrderPlan();
         ShipOrderReader.read( input, plan, version );
         plan.decodeOrders();
         plans.add( plan );
      }
      return plans;
   }
}
