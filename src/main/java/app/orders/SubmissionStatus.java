package app.orders;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the current state of the orders. Class has no reference to Swing.
 *
 */

public class SubmissionStatus
{
	private boolean submitted = false;

	private String status = "";


	/** Time when the orders we want into the system were marked as
	  submitted in some way. */
	private Date submittedAt = null;

	/**
	 * Will mark these orders and the current date/time as beng stored
	 * locally.
	 */
	public final void markSavedToFile()
	{
		submittedAt = new Date();
		status = "Saved to file";
		submitted = true;
	}

	/**
	 * Will mark these orders and the current date/time as beng sent to
	 * the game server.
	 */
	public final void markSentOnline()
	{
		submittedAt = new Date();
		status = "Sent in online";
		submitted = true;
	}

	/**
	 * @return Nice string format of status covering onlineness and date.
	 */
	public final String getStatus()
	{
		if (submitted)
		{
			DateFormat dateforamt = new SimpleDateFormat (
					"dd-MMM-yyyy HH:mm");

			return status + " at "
			+ dateforamt.format(submittedAt);
		}
		return "You have not submitted orders yet";
	}

	/**
	 * Marks the orders as not yet submitted.
	 */
	public final void reset()
	{
		this.submitted = false;
	}
}
