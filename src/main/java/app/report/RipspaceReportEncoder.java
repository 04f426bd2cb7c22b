package app.report;

import app.orders.OrdersWriter;
import com.ralmeria.dl.client.email.EmailMessage;
import game.model.MemberGrade;
import game.model.MemberList;
import game.model.Player;
import game.view.RaceDb;
import game.view.StarSystem;
import galaxy2.Galaxy;
import galaxy2.HexCell;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Writes one player's turn report. In order: the mail for the player, the player's race id, the
 * galaxy's name, the home cell, the galaxy settings, the systems' turn summaries, the account
 * header, last turn's and this turn's race databases (each a LOCALDB packet, full for the
 * player's own units), the player's sightings of both turns, and the empire membership.
 * TurnReportLoader reads it back in the same order.
 */
public class RipspaceReportEncoder extends PacketWriter
{
   /** The marker at both ends of a report, the one the paste prompt asks for. */
   public static final String HEADER = "---TITANS---";

   public final String encode( ArrayList systems, Collection extras, Galaxy galaxy, RaceDb hist, RaceDb curr,
                               PlayerInfo dest, ArrayList historical, ArrayList currInfo, MemberList members )
      throws IOException
   {
      reset();
      writeShort( (short) extras.size() );
      for ( Iterator i = extras.iterator(); i.hasNext(); )
         writeString( ( (EmailMessage) i.next() ).toText() );

      Player player = curr.getRaceTurnDetails( dest.getPlayerId() ).getOrder();
      writeInt( player.getRaceId() );
      writeString( "Galaxy " + galaxy.getSettings().getSeed() );
      writeInt( player.getSystemX() );
      writeInt( player.getSystemY() );
      galaxy.getSettings().write( this );

      writeShort( (short) systems.size() );
      for ( Iterator i = systems.iterator(); i.hasNext(); )
      {
         StarSystem s = (StarSystem) i.next();
         writeInt( s.getX() );
         writeInt( s.getY() );
         writeString( s.getSystemName() );
         writeInt( s.getCurrTurnGoNum() );
         writeInt( s.getHistTurnGoNum() );
         writeInt( s.getTurnLastOpened() );
         writeString( s.getFleetInfo() == null ? "" : s.getFleetInfo().serialize() );
      }

      dest.writeTo( this );
      StarSystem origin = StarSystem.find( systems, new HexCell( 0, 0 ) );
      if ( origin == null )
         origin = new StarSystem();
      writeString( new OrdersWriter().writeOrders( player.getRaceId(), origin, hist ) );
      writeString( new OrdersWriter().writeOrders( player.getRaceId(), origin, curr ) );
      writeLines( historical );
      writeLines( currInfo );

      writeString( members.getName() );
      writeShort( (short) members.getMembers().size() );
      for ( Iterator i = members.getMembers().iterator(); i.hasNext(); )
      {
         MemberGrade m = (MemberGrade) i.next();
         writeInt( m.getId() );
         writeInt( m.getEmpireId() );
         writeInt( m.getRaceId() );
         writeInt( m.getTurnJoined() );
         writeString( m.getGrade() );
      }
      return wrapWithChecksum( HEADER );
   }

   /** A null list is written as an empty one. */
   private void writeLines( ArrayList lines ) throws IOException
   {
      int n = lines == null ? 0 : lines.size();
      writeShort( (short) n );
      for ( int i = 0; i < n; i++ )
         writeString( lines.get( i ).toString() );
   }
}
