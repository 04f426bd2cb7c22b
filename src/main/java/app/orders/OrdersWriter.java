package app.orders;

import app.codec.ColonyCodec;
import app.codec.RaceCodec;
import app.codec.DroneOrderCodec;
import app.codec.ShipOrdersCodec;
import app.report.OrderLink;
import app.report.PacketWriter;

import game.model.Drone2;
import game.model.ShipData;
import game.model.OrderPlan;
import game.model.Ship;
import game.model.ShipDesign;
import game.model.TargetedOrder;
import game.view.RaceDb;
import game.view.StarSystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Writes the local orders data out as text.
 *
 */

public class OrdersWriter extends PacketWriter
{

	/**
	 * Writes out the passed in list of planet objects (containing any
	 * extended objects too) to the writer.
	 *
	 * @param playerId the player that we are encoding orders for.
	 * @param system system whose values head the data.
	 * @param raceDb <code>RaceDb</code> storing current orders
	 *
	 * @return all as text
	 * @throws IOException if the raceDb cannot output to the stream.
	 */
	public final String writeOrders (final int playerId,
			final StarSystem system,
			final RaceDb raceDb ) throws IOException
	{
		reset();

		super.writeInt (playerId );
		super.writeInt (
				system.getX() );
		super.writeInt (
				system.getY() );


		super.writeInt ( system.getHistTurnGoNum() );

		writeOrderLinks ( raceDb, playerId );

		return wrapWithChecksum ("---LOCALDB---");
	}

	/**
	 * Assume the port stream is on a clean db section, non yet written
	 * to.  RaceDb is analysed and compressed to stream.
	 *
	 * @param raceDb <code>RaceDb</code> storing current orders
	 * @param playerId items of this owner (or all, if -1) are written in full
	 * @throws IOException if the stream cannot be written to.
	 */
	private void writeOrderLinks ( final RaceDb raceDb, final int playerId )
	throws IOException
	{
		super.writeShort ( (short) raceDb.getAllTurnDetails().size() );

		boolean isAdmin = playerId == -1;

		for (OrderLink current : (Collection<OrderLink>)
				raceDb.getAllTurnDetails() )
		{
			// write original order
			RaceCodec.write
				( super.out, current.getOrder() );

			ArrayList allItems = current.getOrder().getItems();

			// write number of units
			out.writeShort (allItems.size() );

			// then each unit
			for (ShipData unit: (ArrayList<ShipData>) allItems )
			{
				writeUnit ( unit, unit.getRaceId() == playerId || isAdmin );
			}

			// write each route (move events)
			out.writeShort (current.getOrder().getRoutes().size() );
			for (Ship route:
				(ArrayList<Ship>) current.getOrder().getRoutes() )
			{
				ColonyCodec.write ( out, route );
			}
		}
	}

	/**
	 * Writes a type byte followed by the item itself.
	 * @param unit ship or drone to write to disk.
	 * @param weAreItemOwner TURE if the orders and entire inventory for
	 * this item belong to us (owned ship or admin session).
	 * @throws IOException such exception as can be thrown by the output
	 */
	private void writeUnit ( final ShipData unit,
			final boolean weAreItemOwner ) throws IOException
	{
		OrderPlan orderPlan;
		if ( unit == null )
		{
			out.writeByte (2);
		}
		else if ( unit.isEditable() )
		{
			out.writeByte (1);
			ShipDesign ship = ( ShipDesign) unit;

			ship.writeDesign ( weAreItemOwner, this );

			orderPlan = ship.getState();
			orderPlan.encodeOrders ( weAreItemOwner );

			ShipOrdersCodec.write ( out, orderPlan );
		}
		else
		{
			out.writeByte (0);

			Drone2 drone = ( Drone2) unit;

			drone.writeTo ( weAreItemOwner, this );

			TargetedOrder order = drone.getOrders();
			order.syncNotes();
			order.syncNotes();
			DroneOrderCodec.write ( out, order );
		}
	}
}
