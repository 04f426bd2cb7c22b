package app.orders;

import game.view.RaceDb;

/**
 * This class holds in memory the local orders read in from a report.
 *
 */

public class LocalOrderData
{
	/** Player whose orders these are. */
	private int               playerId;

	/** X of the system whose values head the orders. */
	private int               systemX;

	/** Y of the system whose values head the orders. */
	private int               systemY;

	/** The system's history turn. */
	private int histTurn;

	/** The orders read in. */
	private RaceDb orders;

	/**
	 * @param playerId player whose orders these are.
	 * @param systemX x of the system whose values head the orders.
	 * @param systemY y of the system whose values head the orders.
	 * @param histTurn the system's history turn.
	 * @param orders  orders
	 */
	public LocalOrderData (final int playerId,
			final int systemX,
			final int systemY,
			final int histTurn,
			final RaceDb orders )
	{
		this.playerId      = playerId;
		this.systemX           = systemX;
		this.systemY        = systemY;
		this.histTurn = histTurn;
		this.orders         = orders;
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
