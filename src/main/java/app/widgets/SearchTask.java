/*
 * Runs one search on its own thread by calling fire with the captured time and text.
 */
package app.widgets;

public class SearchTask implements Runnable
{
	SearchCallback callback;
	long time;
	String text;

	public SearchTask(SearchCallback c, long t, String txt)
	{
		callback = c;
		time = t;
		text = txt;
	}

	public final void run()
	{
		callback.fire(time, text);
	}
}
