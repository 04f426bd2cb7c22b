package app.widgets;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTextField;

import game.ui.ExitHandler;

/**
 * Waits until typing has paused for delay ms, then starts a SearchTask on a new thread with the
 * current text.
 */
public class DelayedSearchField extends JTextField implements KeyListener, Runnable
{
	static final long serialVersionUID = 1L;

	private Thread searchThread;
	private SearchCallback callback;
	private long lastKeyTime;
	private long delay;
	private List pending = new ArrayList();

	public DelayedSearchField(SearchCallback callback, long delay)
	{
		this.callback = callback;
		this.delay = delay;
		addKeyListener(this);
	}

	public final synchronized void stopSearchThread()
	{
		searchThread = null;
		notify();
	}

	public final synchronized void keyTyped(KeyEvent ke)
	{
		// Get here whenever any key pressed
		// has no order guarantees because invoked from some sort of event
		// dispatcher thread

		// Time the key was typed
		lastKeyTime = System.currentTimeMillis();

		// Only one waiting thread exists at a time. Later keys wake it so that it can work out the
		// remaining wait again.
		if (searchThread == null)
		{
			searchThread = new Thread(this, "SearcherThread");
			searchThread.start();
		}
		else
		{
			// Get the existing thread to check to see if it's time to fire off
			// a request
			notify();
		}
	}

	public final void keyPressed(KeyEvent ke)
	{
	}

	public final void keyReleased(KeyEvent ke)
	{
	}

	public final void run()
	{
		// Store the local user search thread copy
		// and discard it when a newer one starts
		Thread thisThread = searchThread;

		// Set the default delay
		long delay = this.delay;

		
		// This ends when the thread indicator has been changed
		
		ExitHandler.getInstance().addListener(this);
		
		while (searchThread != null && thisThread == searchThread && callback != null)
		{
			try
			{
				if (delay > 0)
				{
					// Get waiting for a while
					synchronized (this)
					{
						wait(delay);
					}
				}

				if (searchThread != null && callback != null && lastKeyTime > 0)
				{
					synchronized (this)
					{
						// Release all pending searches
						for (Iterator i = pending.iterator(); i.hasNext();)
						{
							Long l = (Long) i.next();
							callback.release(l.longValue());
							i.remove();
						}

						// Now see if it has been long enough
						long now = System.currentTimeMillis();
						// A search fires only after delay ms with no key. lastKeyTime then becomes
						// -1, so no further search starts until the next key, and idle waits use
						// 500 ms.
						if (lastKeyTime + this.delay < now)
						{
							SearchTask st = new SearchTask(callback, now, getText());
							Thread local = new Thread(st);

							// Keep track of these outstanding searches
							pending.add(new Long(now));

							// Fire it off
							local.start();

							// Reset the key time - must wait for it to be set again
							lastKeyTime = -1;
						}
						else
						{
							// Sleep again but only as long as we need to
							long left = (lastKeyTime + this.delay + 1) - now;
							// With delay 300, last key at 1000 and now 1200, the wait is 1301 -
							// 1200 = 101 ms. The wait is never below 1 ms.
							delay = left;
							if (delay < 1)
							{
								delay = 1;
							}
						}
					}
				}
				else
				{
					// Restore the delay to the large value
					delay = 500;
				}
			}
			catch (Throwable ignore)
			{
				// Keep the thread alive for next time
			}
		}
		
		ExitHandler.getInstance().removeListener(this);
	}
}
