package app.report;

import game.model.ShipDesign;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * The ships a player buys this turn, each with the id type it is bought under.
 */
public class ShipOrderMap
{
   private LinkedHashMap<ShipDesign, Integer> ships = new LinkedHashMap<ShipDesign, Integer>();

   /** A copy, so callers may remove ships while going through it. */
   public final Collection getShips()
   {
      return new ArrayList<ShipDesign>( ships.keySet() );
   }

   public final void addShip( ShipDesign ship, int idType )
   {
      ships.put( ship, Integer.valueOf( idType ) );
   }

   public final void addCount( ShipDesign ship, int idType )
   {
      addShip( ship, idType );
   }

   /** A null ship removes nothing. */
   public final void removeShip( ShipDesign ship )
   {
      ships.remove( ship );
   }

   public final void addAll( ShipOrderMap other )
   {
      ships.putAll( other.ships );
   }

   public final void writeTo( PacketWriter w ) throws IOException
   {
      w.writeShort( (short) ships.size() );
      for ( ShipDesign ship : ships.keySet() )
      {
         w.writeInt( ships.get( ship ).intValue() );
         ship.writeDesign( true, w );
      }
   }

   public final void readFrom( PacketReader r ) throws IOException
   {
      ships.clear();
      short count = r.readShort();
      for ( int i = 0; i < count; i++ )
      {
         int idType = r.readInt();
         ShipDesign ship = new ShipDesign();
         ship.readDesign( r );
         ships.put( ship, Integer.valueOf( idType ) );
      }
   }
}
