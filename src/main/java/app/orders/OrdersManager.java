package app.orders;

import app.config.GamePaths;
import app.prefs.UserPrefs;
import app.report.PlayerInfo;
import app.report.RipspaceSummaryEncoder;
import app.report.TurnReport2;
import account.Session;
import app.turn.TurnFormatter;

import comms.CommsMonitorDialog;
import comms.ResultCallback;

import com.ralmeria.dl.client.email.MessageStore;

import galaxy.GameState;
import galaxy.GameXmlHandler;

import game.model.OrderPlan;
import game.model.ShipDesign;
import game.ui.LogonDialog;
import game.ui.GameWindow;
import game.ui.PasteDialog;
import game.view.RaceDb;
import game.view.TurnCallback;
import game.view.TurnReport;
import game.view.TurnReportLoader;

import ui.info.InfoDialog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JApplet;
import javax.swing.JFileChooser;

/**
 * A wrapper class to support the orders aspect of the entire game and therefore
 * also forms part of the client UI.  Things this object can handle:
 * 1. Sending orders to the game server.
 * 2. Caching turn results locally.
 * 3. Reading (from disk) turn results.
 * 4. Processing (calculating) a turn for single player games.
 *
 */

public class OrdersManager implements TurnCallback, ResultCallback
{

	/** Defined name of logger to use.*/
	private static Logger log = Logger.getLogger (
			OrdersManager.class.getName() );

	/** Main game UI. */
	private GameWindow mainFrame;

	/** Used when we open up a form and type text. */
	private PasteDialog pasteDialog;

	/** End of turn results-calculation-generator. */
	private TurnFormatter turnFormatter;

	/** True while a turn is being run. */
	private boolean turnRunning = false;

	/** Chooses where to save the orders. */
	private JFileChooser saveChooser;

	/** Chooses a file to load. */
	private JFileChooser loadChooser;

	/** Logon to an internet server to collect turn results. */
	private LogonDialog logonWin;

	/** Provides info to a user. */
	private InfoDialog infoWin;

	/** The last report loaded, kept so that it can be saved. */
	private String lastReport = null;

	/** Set when the last saved orders are to be restored onto the
	 * next loaded turn. */
	private boolean restoreLastOrders = false;

	/** Message store. */
	private MessageStore messageStore;

	/** Player session. */
	private Session session;

	/** What has happened to the orders we want into the system. */
	private SubmissionStatus submissionStatus = new SubmissionStatus();

	/** Where the user stored their prefs. */
	private UserPrefs prefs;

	/**
	 * Create session ready to accept a game once it generates or ready to
	 * accept new turns from an existing game.
	 *
	 * @param mainFrame main game UI
	 * @param _offlineMode offline flag passed to the message store.
	 * @param session player session
	 */
	public OrdersManager (final GameWindow mainFrame,
			final boolean _offlineMode, final Session session )
	{
		this.mainFrame = mainFrame;
		this.session = session;
		messageStore = new MessageStore ("ripspace_comms",
				_offlineMode);

		prefs = new UserPrefs (getWorkingDir() );
		prefs.load();
	}

	/**
	 * Pops up an editable text box allowing a remote
	 * game turn to be loaded.
	 */
	public final void showPasteDialog()
	{
		if ( pasteDialog == null )
		{
			pasteDialog = new PasteDialog ( this,
					this.mainFrame );
		}

		pasteDialog.show ("Paste in go report",
				"Paste in the text below - include the ---TITANS--- at both ends\n ",
				"", true );
	}

	/**
	 * Once finished editing the report has arrived.
	 * @param  loadedFromText the result of cut and paste or perhaps an email
	 */
	@Override
	public final void onData ( final String loadedFromText )
	{
		loadReport ( loadedFromText );
	}

	/**
	 * A report has arrived from some source such as email collection.
	 * Parse the text and show it to the user.
	 *
	 * @param loadedFromText the result of cut and paste or perhaps an email
	 */
	public final void loadReport (final String loadedFromText )
	{
		try
		{
			this.lastReport = loadedFromText;

			new TurnReportLoader ( this, loadedFromText, true );

			submissionStatus.reset();
		}
		catch ( IOException ioe )
		{
			log.log (Level.SEVERE, "could not decode report.", ioe );
			mainFrame.setStatus("Could not read the contents of the turn report.  "
					+ ioe.getMessage() );
		}
	}


	/**
	 * @return Simple form created which is ready to be pasted into email.
	 * @throws IOException if incorrect
	 */
	public final String buildOrdersText() throws IOException
	{
		RipspaceSummaryEncoder encoder = new RipspaceSummaryEncoder();

		return encoder.encode ( mainFrame.getPlayerRace(),
				messageStore.getFolder ("Unsent Outgoing"),
				session.getSettings().getExtraData() );
	}

	public final void createTurnFormatter()
	{
		turnFormatter = new TurnFormatter ( this.mainFrame, messageStore );
	}

	/**
	 * Generates a new turn for the local player and then views the new report.
	 * Will be working on existing turn.
	 */
	public final void runTurn()
	{
		if ( turnRunning )
		{
			log.severe ("Tried to run turn while running!");
			return ;
		}

		turnRunning = true;
		try
		{
			String orders = buildOrdersText();
			String newReport = turnFormatter.format ( orders );

			// prepare main to take on a new set of info.
			mainFrame.resetGame();
			mainFrame.getModeState().setPhase ( 1 );
			mainFrame.getModeState().refresh();
			// will eventually callback onTurnLoaded() with the latest
			// convert game turn report to game level objects.
			new TurnReportLoader ( this, newReport, false );
		}
		catch ( IOException ioe )
		{
			ioe.printStackTrace (System.out );
			mainFrame.setStatus ("Turn failed due to internal error.");
		}
		finally
		{
			turnRunning = false;
		}
	}


	@Override
	public final void onTurnLoaded (final TurnReport turn )
	{
		PlayerInfo home = null;
		if ( restoreLastOrders )
		{
			try
			{

				// 1.  Get the last orders.
				File ordersFile = new File ( getWorkingDir()
						+ "/" + "ripspace_last_ord.txt");
				byte[] allBuff = new byte[ (int) ordersFile.length() ];

				DataInputStream dis = new DataInputStream (
						new FileInputStream ( ordersFile ) );

				dis.read ( allBuff );
				dis.close();

				String turnsOrdersText = new String ( allBuff );

				TurnReport2 reader = new TurnReport2();
				reader.parse2 ( turnsOrdersText );


				// 2.  Read the orders header.
				home = reader.getHeader();
				if ( !reader.getHeader().isJoin() )
				{
					session.getSettings().setExtraData (
							reader.getExtra() );


					int shipId;
					ShipDesign ship;
					// 3.  Apply the saved ship orders to the loaded turn; restart orders carry none.
					RaceDb raceDb = turn.getLiveDb();
					if ( reader.getShips() != null )
					for (OrderPlan orderPlan:
						(ArrayList<OrderPlan>)reader.getShips() )
					{
						shipId = orderPlan.getShipId();

						ship = raceDb.getShipById ( shipId );
						if ( ship == null )
						{
							log.log (Level.SEVERE,
									"Could not locate Ship for shipId "
									+ shipId
									+ " in the turn orders.");
						}
						else
						{
							ship.setState ( orderPlan );
						}
					}
					// 4.  The saved header (details, restart, ships bought) goes back on the race, in both
					// turns.
					raceDb.getRaceTurnDetails ( turn.getRaceId() ).setSource ( home );
					turn.getReportDb().getRaceTurnDetails ( turn.getRaceId() ).setSource ( home );
				}
			}
			catch ( IOException ie )
			{
				log.severe ("Failed to read the last orders file.  "
						+ ie.getClass().getName() + ":" + ie.getMessage() );
			}

		}

		// This flag should only be true during the one time that the report
		// is reloaded after re-starting the UI.
		restoreLastOrders = false;
		mainFrame.onTurnLoaded (turn);
	}

	public final MessageStore getMailer()
	{
		return messageStore;
	}

	/**
	 * Copy out all local orders, also those of a pending join.
	 */
	public final void showCopyOrdersDialog()
	{
		if ( pasteDialog == null )
		{
			pasteDialog = new PasteDialog ( this,
					this.mainFrame );
		}

		try
		{
			String ordersText = buildOrdersText();
			pasteDialog.show ("Copy out orders",
					"Copy all the text below into a mail message and send to Ripspace@mail.example\n"
					+ "with the subject set to contain the word 'orders'.",
					ordersText, false );
		}
		catch ( IOException ioe )
		{
			mainFrame.setStatus ("Internal error, try again or restart.");
		}
	}

	/**
	 * Autosave last run report.
	 */
	public final void autoSave()
	{
		// Don't save in web or busy mode - this is only a single
		// player facility.
		if ( mainFrame.isStandalone() )
		{
			if ( !mainFrame.getModeState().isJoining() )
			{
				// Set only after a report has been read.
				if ( lastReport != null )
				{
					saveLastOrders();

					saveLastReport ( this.lastReport );
				}
			}
		}
	}

	/**
	 * Reloads the last turn report.
	 */
	public final void loadLastReport()
	{
		try
		{
			File lastGo = new File ( getWorkingDir()
					+ "/" + "ripspace_last_rep.txt");

			restoreLastOrders = true;

			readReportFile (lastGo );
		}
		catch ( Exception e )
		{
			String msg = "Failed to read tmp report file:"
				+ e.getMessage();
			System.out.println ( msg );
			mainFrame.setStatus (msg);
		}
	}

	/**
	 * Will create a disk file that stores the last go report.
	 * @param reportText the text to be saved.
	 */
	public final void saveLastReport (final String reportText )
	{
		if ( mainFrame.isStandalone() )
		{
			if ( !mainFrame.getModeState().isJoining() )
			{
				File lastGo;
				FileOutputStream localReportFile;
				try
				{
					lastGo = new File (getWorkingDir()
							+ "/" + "ripspace_last_rep.txt");
					localReportFile = new FileOutputStream ( lastGo );
					PrintWriter out = new PrintWriter (localReportFile );
					out.print (reportText );
					out.flush();
					localReportFile.close();
				}
				catch ( Exception e )
				{
					String msg = "Failed to write tmp report file:"
						+ e.getMessage();
					System.out.println ( msg );
					mainFrame.setStatus (msg);
				}
			}
		}
	}

	/**
	 * Will create a disk file that stores the current orders of the user.
	 */
	public final void saveLastOrders()
	{
		if ( mainFrame.isStandalone() )
		{
			if ( !mainFrame.getModeState().isJoining() )
			{
				File lastGo;
				FileOutputStream localOrdersFile;

				try
				{
					String ordersText = buildOrdersText();

					lastGo = new File (getWorkingDir()
							+ "/" + "ripspace_last_ord.txt");

					localOrdersFile = new FileOutputStream ( lastGo );
					PrintWriter out = new PrintWriter (localOrdersFile );
					out.print (ordersText );
					out.flush();
					localOrdersFile.close();
				}
				catch ( Exception e )
				{
					System.out.println ("Failed to write tmp orders file:"
							+ e.getMessage() );
				}
			}
		}
	}

	public final void saveAstro (final GameState gs )
	{
		if ( mainFrame.isStandalone() )
		{
			if ( !mainFrame.getModeState().isJoining() )
			{
				String lastAstroFileName =
					getWorkingDir() + "/" + "ripspace_last_astro.txt";

				try
				{
					GameXmlHandler.save (lastAstroFileName, gs );
				}
				catch ( Exception e )
				{
					System.out.println ("Failed to write astroation file:"
							+ e.getMessage() );
				}
			}
		}
	}

	public final boolean tryLoadAstro (final GameState gs )
	{
		if ( mainFrame.isStandalone() )
		{
			if ( !mainFrame.getModeState().isJoining() )
			{
				String lastAstroFileName =
					getWorkingDir() + "/" + "ripspace_last_astro.txt";

				try
				{
					GameXmlHandler.load (lastAstroFileName, gs );
										return true;
				}
				catch ( Exception e )
				{
					System.out.println ("Failed to write astroation file:"
							+ e.getMessage() );
				}
			}
		}
		return false;
	}

	/**
	 * Lets the user choose a saved turn report and loads it.
	 */
	public final void openReport()
	{
		File reportFile = null;
		try
		{
			reportFile = chooseReportFile();

			if ( reportFile == null )
			{
				return ;
			}


			readReportFile ( reportFile );
		}
		catch ( IOException ioe )
		{
			log.severe ("Got exception " + ioe.getClass().getName()
					+ ":" + ioe.getMessage() );
			mainFrame.setStatus ("Could not read data within file "
					+ reportFile.getAbsoluteFile() );
		}
	}

	/**
	 * Perform read of report.
	 * @param reportFile the saved report file.
	 * @throws IOException if this threw it
	 */
	private void readReportFile (final File reportFile ) throws IOException
	{
		byte[] allBuff = new byte[(int) reportFile.length()];


		DataInputStream dis = new DataInputStream (
				new FileInputStream ( reportFile ) );

		dis.read ( allBuff );
		dis.close();

		loadReport ( new String ( allBuff ));
	}

	private File chooseReportFile()
	{
		if ( loadChooser == null )
		{
			loadChooser = new JFileChooser ( prefs.getLastReadDir() );
		}

		loadChooser.setDialogTitle("Load go report file");

		int status = loadChooser.showOpenDialog ( mainFrame );
		if ( status != JFileChooser.APPROVE_OPTION )
		{
			return null;
		}

		File file = loadChooser.getSelectedFile();
		prefs.setLastReadDir ( file.getParent() );

		return file;
	}

	/**
	 * @return Directory where the last orders, report, comms etc are
	 * all to be found.
	 */
	public static final String getWorkingDir()
	{
		return System.getProperty ("user.dir");
	}

	/**
	 * Option for this player to be able to save off ther turn orders
	 * to a file.
	 */
	public final void saveOrdersToFile()
	{
		if ( saveChooser == null )
		{
			saveChooser = new JFileChooser ( prefs.getLastSaveDir() );
		}

		saveChooser.setDialogTitle("Save orders to file");

		int status = saveChooser.showSaveDialog ( mainFrame );

		if ( status != JFileChooser.APPROVE_OPTION )
		{
			return ;
		}

		File file = saveChooser.getSelectedFile();

		prefs.setLastSaveDir ( file.getParent() );

		try
		{
			String ordersText = buildOrdersText();

			FileOutputStream ordersFile = new FileOutputStream ( file );

			DataOutputStream dos = new DataOutputStream ( ordersFile );

			dos.writeBytes ( ordersText );

			ordersFile.close();

			submissionStatus.markSavedToFile();
		}
		catch (IOException ie)
		{
			mainFrame.setStatus("*** Failed to save to file ***");
		}
	}


	/**
	 * Accessor.
	 * @return <code>UserPrefs</code> the object handling prefs.txt.
	 */
	public final UserPrefs getPrefs()
	{
		return prefs;
	}

	/**
	 * Open an internet link dialog.
	 */
	public final void showOrdersWindow()
	{
		if ( logonWin == null )
		{
			logonWin = new LogonDialog (mainFrame, this, prefs );
		}

		logonWin.setVisible ( true );
	}

	/**
	 * Fetches the turn results of the given player from the game server.
	 *
	 * @param playerId the id of the player for whome to grap mail
	 * @param password the password for this player
	 * @param savePassword if true then the password is to be saved on
	 * prefs.
	 */
	public final void requestTurn (final int playerId,
			final String password,
			final boolean savePassword )
	{
		prefs.setPlayerId ( playerId );
		if ( savePassword )
		{
			prefs.setPlayerPassword ( password );
		}
		else
		{
			prefs.setPlayerPassword ("");
		}

		CommsMonitorDialog monitorDialog =
			new CommsMonitorDialog (
					this.mainFrame, this, GameWindow.WHITE_FG,
					GameWindow.BLACK_BG,
					GamePaths.gameName );

		monitorDialog.startResultsFetch ( 1, playerId, password );
	}

	/**
	 * Callback from the CommsMonitorDialog when getting the results failed.
	 */
	@Override
	public final void onFailure()
	{
		mainFrame.setStatus ("Failed, you must be on-line.");
		showInfo ("Failed to get results",
				"You must have an active link to the internet\n"
				+ "to obtain your go results in this way.\n"
				+ "Also ensure that you entered the correct user details.\n"
		);
	}

	/**
	 * Sends all orders to the game server.
	 * @param isSecond true if the second destination is to be sent to.
	 * @param mainDest the host party
	 * @param secDest the second destination
	 * @param appContainer the applet the orders are sent from
	 */
	public final void sendOrders (final boolean isSecond,
			final PlayerInfo mainDest,
			final PlayerInfo secDest,
			final JApplet appContainer )
	{
		CommsMonitorDialog monitorDialog =
			new CommsMonitorDialog (
					this.mainFrame, this, GameWindow.WHITE_FG,
					GameWindow.BLACK_BG,
					GamePaths.gameName );

		try
		{
			if ( ! isSecond )
			{
				monitorDialog.submitOrders (
						mainDest.getEmail(),
						mainDest.getPlayerName(),
						buildOrdersText(), appContainer );
			}
			else
			{
				monitorDialog.submitOrders (
						secDest.getEmail(),
						secDest.getPlayerName(),
						buildOrdersText(), appContainer );
			}
		}
		catch ( IOException ie )
		{
			showInfo ("Send Failed",
					"Send Failed, could not encode orders\n"
					+ "correctly.  Please try the paste out \n"
					+ "option under the file menu");
		}
	}

	/**
	 * Callback from the CommsMonitorDialog once the orders were sent.
	 */
	@Override
	public final void onSubmitted()
	{
		messageStore.clearOutgoing();
		submissionStatus.markSentOnline();
		mainFrame.setStatus ("Sent orders to game server.");
		mainFrame.updateTitle();
	}

	/**
	 * Callback from the CommsMonitorDialog when sending the orders failed.
	 */
	@Override
	public final void onCancel()
	{
		mainFrame.setStatus ("Failed, you must be on-line.");
		showInfo ("Failed to send the orders to the game server\n",
				"You must have an active link to the internet\n"
				+ "to send your orders in this way.\n"
				+ "You must also be playing the game from the\n"
				+ "Examplesoft home site or stand-alone.");
		mainFrame.updateTitle();
	}

	/**
	 * Will open a modal window to take focus and will ask for a click (OK) to close it.
	 *
	 * @param caption title on the window
	 * @param message body text to guide the user
	 */
	public final void showInfo (final String caption, final String message )
	{
		this.infoWin = new InfoDialog (this.mainFrame,
				GameWindow.WHITE_FG, GameWindow.BLACK_BG );
		infoWin.showMessage ( caption, message );
	}

	/**
	 * @return Tells the user what has been done with the orders.
	 */
	public final String getSubmissionStatus()
	{
		return submissionStatus.getStatus();
	}
}
