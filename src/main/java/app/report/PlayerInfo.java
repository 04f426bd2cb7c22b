/*
 * Holds one race's account header and moves it to and from a packet. writeTo and readFrom handle
 * the fields in one fixed order: the id, the two dates, the five strings, the join and restart
 * flags as one byte each, and then the ship order map. A header written by writeTo can be read
 * back by readFrom only while the two keep that same order. The ship order map is made once per
 * header and never replaced, so every method here works on that one map.
 */
package app.report;

import java.io.IOException;
import java.util.Date;

/**
 * The account header of a race: the ids and subscription dates from the server, the details the
 * player gives (name, banner, race name, e-mail, password), whether the orders join or restart
 * the game, and the ships bought this turn.
 */
public class PlayerInfo
{
   private int          playerId;
   private Date         subscriptionEnds;
   private Date         lastPaid;
   private String       playerName;
   private String       banner;
   private String       raceName;
   private String       email;
   private String       password;
   private boolean      join;
   private boolean      restart;
   /**
    * The getters hand out this live map, so ships added through them are written by writeTo. There
    * is no setter; readFrom refills the map in place.
    */
   private ShipOrderMap shipOrders = new ShipOrderMap();

   /**
    * Leaves the id at 0, the dates and strings null, both flags false and the ship map empty. The
    * fields are then set through the setters or readFrom.
    */
   public PlayerInfo()
   {
   }

   /**
    * Leaves the ship map empty, so a header built here writes a count of zero ships.
    */
   public PlayerInfo( int playerId, Date subscriptionEnds, Date lastPaid, String playerName, String banner,
                      String raceName, String email, String password, boolean join, boolean restart )
   {
      this.playerId = playerId;
      this.subscriptionEnds = subscriptionEnds;
      this.lastPaid = lastPaid;
      this.playerName = playerName;
      this.banner = banner;
      this.raceName = raceName;
      this.email = email;
      this.password = password;
      this.join = join;
      this.restart = restart;
   }

   public final int getPlayerId()
   {
      return playerId;
   }

   public final void setPlayerId( int playerId )
   {
      this.playerId = playerId;
   }

   public final Date getSubscriptionEnds()
   {
      return subscriptionEnds;
   }

   public final void setSubscriptionEnds( Date date )
   {
      subscriptionEnds = date;
   }

   public final Date getLastPaid()
   {
      return lastPaid;
   }

   public final void setLastPaid( Date date )
   {
      lastPaid = date;
   }

   public final String getPlayerName()
   {
      return playerName;
   }

   public final void setPlayerName( String name )
   {
      playerName = name;
   }

   public final String getBanner()
   {
      return banner;
   }

   public final void setBanner( String banner )
   {
      this.banner = banner;
   }

   public final String getRaceName()
   {
      return raceName;
   }

   public final void setRaceName( String name )
   {
      raceName = name;
   }

   public final String getEmail()
   {
      return email;
   }

   public final void setEmail( String email )
   {
      this.email = email;
   }

   public final String getPassword()
   {
      return password;
   }

   public final void setPassword( String password )
   {
      this.password = password;
   }

   public final boolean isJoin()
   {
      return join;
   }

   public final void setJoin( boolean join )
   {
      this.join = join;
   }

   public final boolean isRestart()
   {
      return restart;
   }

   public final void setRestart( boolean restart )
   {
      this.restart = restart;
   }

   public final ShipOrderMap getShipOrders()
   {
      return shipOrders;
   }

   /**
    * Returns the same map as getShipOrders.
    */
   public final ShipOrderMap getOrderMap()
   {
      return shipOrders;
   }

   /** Adds the other map's ships to this header's. */
   public final void addShipOrders( ShipOrderMap orders )
   {
      // Uses putAll, so a ship already in this map takes the id type from the other map.
      shipOrders.addAll( orders );
   }

   public final void writeTo( PacketWriter w ) throws IOException
   {
      w.writeInt( playerId );
      w.writeDate( subscriptionEnds );
      w.writeDate( lastPaid );
      w.writeString( playerName );
      w.writeString( banner );
      w.writeString( raceName );
      w.writeString( email );
      w.writeString( password );
      // Writes true as 1 and false as 0. readFrom reads any nonzero byte as true.
      w.writeByte( (byte) ( join ? 1 : 0 ) );
      w.writeByte( (byte) ( restart ? 1 : 0 ) );
      shipOrders.writeTo( w );
   }

   /**
    * Must read in exactly the order writeTo writes. A field added to one method at any position
    * must be added to the other at the same position.
    */
   public final void readFrom( PacketReader r ) throws IOException
   {
      playerId = r.readInt();
      subscriptionEnds = r.readDate();
      lastPaid = r.readDate();
      playerName = r.readString();
      banner = r.readString();
      raceName = r.readString();
      email = r.readString();
      password = r.readString();
      join = r.readByte() != 0;
      restart = r.readByte() != 0;
      // ShipOrderMap.readFrom clears the map first, so the ships read here replace any ships the
      // header already held.
      shipOrders.readFrom( r );
   }
}
