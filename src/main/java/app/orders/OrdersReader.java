package app.orders;

import app.codec.ColonyCodec;
import app.codec.RaceCodec;
import app.codec.DroneOrderCodec;
import app.codec.ShipOrdersCodec;
import app.report.OrderLink;
import app.report.PacketReader;
import app.report.PlayerInfo;

import game.model.Drone2;
import game.model.ShipData;
import game.model.OrderPlan;
import game.model.Player;
import game.model.Ship;
import game.model.ShipDesign;
import game.model.TargetedOrder;
import game.view.RaceDb;

import java.io.IOException;

/**
 * Reads the local orders for an entire turn.
 *
 */

public class OrdersReader extends PacketReader
{
	/**
	 * Read in the local orders.
	 * @param loadedFromOrders text holding the local orders
	 *
	 * @return  LocalOrderData
	 * @throws IOException if the data cannot be successfully decompressed.
	 */
	public final LocalOrderData read ( final String loadedFromOrders)
	throws IOException
	{
		super.open ( loadedFromOrders, "---LOCALDB---");

		int playerId    = super.readInt();

		int systemX  = super.readInt();
		int systemY = super.readInt();

		int histTurn = super.readInt();

		RaceDb raceDb = readRaceDb ( playerId );

		return new LocalOrderData ( playerId,
				systemX,
				systemY,
				histTurn,
				raceDb);
	}

	/**
	 * Reads in the local orders for RaceDb report.
	 *
	 * @param playerId the player whose race also gets its details.
	 * @return the current system
	 * @throws IOException if the data is not of the correct length
	 */
	private RaceDb readRaceDb (final int playerId )
	throws IOException
	{
		RaceDb raceDb = new RaceDb();

		Player race;

		ShipData unit;

		short unitCount;
		short routeCount;
		OrderLink link;

		short eventCount = super.readShort();
		for (int count = 0; count < eventCount; ++ count )
		{
			link = new OrderLink();
			race = new Player();
			link.setOrder ( race );

			RaceCodec.read ( super.input, race );


			if ( race.getPlayerId() == playerId)
			{
				PlayerInfo player = new PlayerInfo (
						race.getPlayerId(),
						null, null, "", "",
						race.getRaceName(),
						"", "",
						false, false );
				link.setSource ( player );
				link.setDest ( player );
			}

			raceDb.addOrderLink ( link );

			unitCount = super.input.readShort();
			for (int count2 = 0; count2 < unitCount; ++ count2 )
			{
				unit = readUnit();
				if ( unit != null )
				{
					race.addItem ( unit, true );
				}
			}
			// The ship categories and fleets of the race, for the fleet filter and the fleet dialog
			race.rebuildCategories ( true );

			routeCount = super.input.readShort();
			for (int count2 = 0; count2 < routeCount; ++ count2 )
			{
				Ship route = new Ship();
				ColonyCodec.read ( super.input, route );

				race.addRoute ( route );
			}
		}
		return raceDb;
	}

	/**
	 * Read in a new planet or order.
	 *
	 * @return the item read, or NULL for a place holder.
	 * @throws IOException if the input stream is broken.
	 */
	private ShipData readUnit() throws IOException
	{
		ShipData unit;
		byte unitType = super.readByte();
		// 2 is reserved for use as a non obect place holder
		// 1 is ship design
		// 0 is drone
		if ( unitType == 2 )
		{
			unit = null;
		}
		else if ( unitType == 1 )
		{
			ShipDesign ship = new ShipDesign();

			ship.readDesign ( this );

			OrderPlan orderPlan = new OrderPlan();
			ShipOrdersCodec.read ( super.input, orderPlan);
			orderPlan.decodeOrders();

			ship.setState ( orderPlan );

			unit = ship;
		}
		else
		{
			Drone2 drone = new Drone2();

			drone.readFrom ( this );

			TargetedOrder order = new TargetedOrder();
			DroneOrderCodec.read ( super.input, order );
			order.resetNotes();

			drone.setOrders ( order );

			unit = drone;
		}


		return unit;
	}
}
