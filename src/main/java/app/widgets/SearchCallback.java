/*
 * Receives fired searches and tracks one pending search time, where -1 means none.
 */
package app.widgets;

public abstract class SearchCallback
{
	// -1 when no search is pending
	private long pendingTime = -1;

	public abstract void fire(long time, String text);

	/**
	 * Clears the pending time only if it matches the given time.
	 */
	public final synchronized void release(long time)
	{
		if (pendingTime == time)
		{
			pendingTime = -1;
		}
	}
}
