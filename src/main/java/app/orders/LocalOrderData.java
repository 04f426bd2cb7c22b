package app.orders;

import game.view.RaceDb;

/**
 * This class holds in memory the local orders read in from a report.
 *
 */

public class LocalOrderData
{
	/** Planet who's orders these are. */
	private int               playerId;

	/** The turn these orders refer to. */
	private int               turn;

	/** Game key id. */
	private int               unitId;

	/** Distance from home to the sector. */
	private int distanceHomeToSector;

	/** The orders read in. */
	private RaceDb orders;

	/**
	 * @param gamePlanetId planet who's orders these are.
	 * @param _turn the turn these orders refer to.
	 * @param _gameId game key id.
	 * @param _distanceHomeToSector distance from home to the sector.
	 * @param _orders  orders
	 */
	public LocalOrderData (final int gamePlanetId,
			final int _turn,
			final int _gameId,
			final int _distanceHomeToSector,
			final RaceDb _orders )
	{
		this.playerId      = gamePlanetId;
		this.turn           = _turn;
		this.unitId        = _gameId;
		this.distanceHomeToSector = _distanceHomeToSector;
		this.orders         = _orders;
	}

	/**
	 * Accessor.
	 * @return the orders
	 */
	public final RaceDb getOrders()
	{
		return orders;
	}

}
