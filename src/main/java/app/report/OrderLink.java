package app.report;

import game.model.Player;

/**
 * A race's entry in a turn: its Player with the ships and drones, the header the player sends
 * with the orders (source), and the account details the server last sent (dest).
 */
public class OrderLink
{
   private Player     order;
   private PlayerInfo source;
   private PlayerInfo dest;

   public final Player getOrder()
   {
      return order;
   }

   public final void setOrder( Player order )
   {
      this.order = order;
   }

   public final PlayerInfo getSource()
   {
      return source;
   }

   public final void setSource( PlayerInfo source )
   {
      this.source = source;
   }

   public final PlayerInfo getDest()
   {
      return dest;
   }

   public final void setDest( PlayerInfo dest )
   {
      this.dest = dest;
   }
}
