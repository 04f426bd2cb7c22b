package app.report;

import app.codec.ShipOrdersCodec;
import com.ralmeria.dl.client.email.EmailMessage;
import game.model.ShipDesign;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Writes the orders packet that TurnReport2.parse2 reads, field for field: the outgoing mail,
 * the optional extra record, the header, and then, unless the orders join or restart the game,
 * the orders of each of the race's ships.
 */
public class RipspaceSummaryEncoder extends PacketWriter
{
   public final String encode( OrderLink race, Collection messages, EmpireRequest extra ) throws IOException
   {
      reset();
      writeShort( (short) messages.size() );
      for ( Iterator i = messages.iterator(); i.hasNext(); )
         writeString( ( (EmailMessage) i.next() ).toText() );

      writeByte( (byte) ( extra != null ? 1 : 0 ) );
      if ( extra != null )
         extra.writeTo( this );

      // Orders with no race yet, as in a demo started before any report, join the game.
      PlayerInfo header = race == null ? new PlayerInfo( 0, null, null, "", "", "", "", "", true, false )
                                       : race.getSource();
      header.writeTo( this );
      if ( !header.isJoin() && !header.isRestart() )
      {
         ArrayList ships = new ArrayList();
         // A link from a join dialog has no race yet, and so no ships.
         if ( race.getOrder() != null )
            ships = race.getOrder().getTaskItems();
         writeShort( (short) ships.size() );
         for ( Iterator i = ships.iterator(); i.hasNext(); )
         {
            ShipDesign ship = (ShipDesign) i.next();
            ship.getState().encodeOrders( true );
            ShipOrdersCodec.write( out, ship.getState() );
         }
      }
      return wrapWithChecksum( "---RIPSPACE---" );
   }
}
