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

		int thisPlanetId    = super.readInt();

		int currentTurnNum  = super.readInt();
		int gamePrimaryKeyId = super.readInt();

		int distSystemToNearestHomePlanet = super.readInt();

		RaceDb raceObjects = readRaceDb ( thisPlanetId );

		return new LocalOrderData ( thisPlanetId,
				currentTurnNum,
				gamePrimaryKeyId,
				distSystemToNearestHomePlanet,
				raceObjects);
	}

	/**
	 * Reads in the local orders for RaceDb report.
	 *
	 * @param thisPlanetId the planet we are asking for objects for
	 * and some extra objects.
	 * @return the current system
	 * @throws IOException if the data is not of the correct length
	 */
	private RaceDb readRaceDb (final int thisPlanetId )
	throws IOException
	{
		RaceDb raceDb = new RaceDb();

		Player eventOrder;

		ShipData newPlanet;

		short planetCount;
		short moveEventCount;
		OrderLink ol;

		short eventCount = super.readShort();
		for (int count = 0; count < eventCount; ++ count )
		{
			ol = new OrderLink();
			eventOrder = new Player();
			ol.setOrder ( eventOrder );

			RaceCodec.read ( super.input, eventOrder );


			if ( eventOrder.getPlayerId() == thisPlanetId)
			{
				PlayerInfo player = new PlayerInfo (
						eventOrder.getPlayerId(),
						null, null, "", "",
						eventOrder.getRaceName(),
						"", "",
						false, false );
				ol.setSource ( player );
				ol.setDest ( player );
			}

			raceDb.addOrderLink ( ol );

			planetCount = super.input.readShort();
			for (int r2 = 0; r2 < planetCount; ++ r2 )
			{
				newPlanet = readUnit();
				if ( newPlanet != null )
				{
					eventOrder.addItem ( newPlanet, true );
				}
			}
			// The ship categories and fleets of the race, for the fleet filter and the fleet dialog
			eventOrder.updateMessages ( true );

			moveEventCount = super.input.readShort();
			for (int count2 = 0; count2 < moveEventCount; ++ count2 )
			{
				Ship newMoveEvent = new Ship();
				ColonyCodec.read ( super.input, newMoveEvent );

				eventOrder.addRoute ( newMoveEvent );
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
		ShipData newPlanet;
		byte unitType = super.readByte();
		// 2 is reserved for use as a non obect place holder
		// 1 is ship design
		// 0 is planet order
		if ( unitType == 2 )
		{
			newPlanet = null;
		}
		else if ( unitType == 1 )
		{
			ShipDesign ship = new ShipDesign();

			ship.readDesign ( this );

			OrderPlan orderPlan = new OrderPlan();
			ShipOrdersCodec.read ( super.input, orderPlan);
			orderPlan.decodeOrders();

			ship.setState ( orderPlan );

			newPlanet = ship;
		}
		else
		{
			Drone2 drone = new Drone2();

			drone.readFrom ( this );

			TargetedOrder order = new TargetedOrder();
			DroneOrderCodec.read ( super.input, order );
			order.resetNotes();

			drone.setOrders ( order );

			newPlanet = drone;
		}


		return newPlanet;
	}
}
