package app.prefs;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import util.ConfigFile;

/**
 * Wraps up the properties in play for the program so that
 * they are clear.  They are read in by load() and are saved
 * as each property is set.  This class will kill the load/save
 * if the file cannot be found (at startup) to stop too many errors.
 *
 */

public class UserPrefs
{

	/** Defined name of logger to use.*/
	private static Logger log = Logger.getLogger (
			UserPrefs.class.getName() );

	/** Needed to be able to tell if prefs can be saved. */
	private String prefsPath = "";

	/** True if the prefs directory exists and can be used.*/
	private boolean dirValid = false;

	/** Last position of the main window. */
	private Point windowPosition;

	/** Last size of the main window. */
	private Dimension windowSize;

	/** Last used player id. */
	private int playerId = 0;

	/** Last used player password. */
	private String playerPassword = "";

	/** State of show ships on galaxy option. */
	private boolean showShipsOnGalaxy = true;

	/** State of show orders option. */
	private boolean showOrders = false;

	/** Zoom out setting. */
	private boolean zoomOut = false;

	/** The directory of the last saved order file. */
	private String lastSaveDir;

	/** The directory of the last read order file to switch to on file reading. */
	private String lastReadDir;

	/**
	 * UserPrefs load/save.
	 *
	 * @param path path of working directory
	 * containing ripspace properties dir.
	 */
	public UserPrefs (final String path)
	{
		Toolkit tool = Toolkit.getDefaultToolkit();
		Dimension monitorSize = tool.getScreenSize();

		windowPosition = new Point (60, 60 );

		windowSize = new Dimension ( monitorSize.width - 120,
				monitorSize.height - 120);
		// default in case no config file exists.
		lastSaveDir = path;
		lastReadDir = path;

		// attempt to set up the properties diectory to work
		File newDir = new File (path );
		if ( newDir.exists() )
		{
			prefsPath = path;
			if ( ! prefsPath.endsWith ("/" ) )
			{
				prefsPath += "/";
			}
			prefsPath += "ripspace_prefs";

			File prefsDir = new File (prefsPath );
			if ( !prefsDir.exists() )
			{
				dirValid = prefsDir.mkdirs();
				if ( !dirValid )
				{
					log.warning (
							"Cannot create properties dir ["
							+ prefsPath + "]." );
				}
			}

			dirValid = prefsDir.exists() && prefsDir.isDirectory();
			prefsPath += "/" +  "prefs.txt";
		}
	}

	/**
	 * True if the prefs file can be read.
	 * @return TRUE if the prefs directory is valid and the prefs file exists.
	 */
	private boolean prefsFileExists()
	{
		if ( !dirValid )
		{
			return false;
		}
		File prefsFile = new File (prefsPath );
		return prefsFile.exists() && prefsFile.isFile();
	}

	/**
	 * Loads the properties from disk.
	 */
	public final void load()
	{
		if ( !prefsFileExists() )
		{
			log.warning ("Cannot read properties file ["
					+ prefsPath + "].");
			return;
		}

		try
		{
			ConfigFile cfg = new ConfigFile ( prefsPath );


			int x = cfg.getInt ("window.coord.x");
			int y = cfg.getInt ("window.coord.y");
			int width = cfg.getInt ("window.width");
			int height = cfg.getInt ("window.height");

			windowPosition = new Point (x, y );
			windowSize = new Dimension (width, height );

			playerId      = cfg.getInt    ("player.id");
			playerPassword = cfg.getString ("player.password");
			showOrders    = cfg.getBoolean ("view.orders" );
			showShipsOnGalaxy = cfg.getBoolean ("view.shipsOnGal" );
			zoomOut       = cfg.getBoolean ("view.zoomOut");


			lastSaveDir = cfg.getString ("dir.orders.lastSave" );
			lastReadDir = cfg.getString ("dir.orders.lastRead" );
		}
		catch ( Exception e )
		{
			log.log (Level.SEVERE,
					"Failed to read property file [\"+propertyFileName+\"]"
					+ " - contents bad.", e );
		}
	}


	/** Will store out current property set to disk. */
	private void save()
	{
		// Excit if we are not set up to save.
		if ( !dirValid )
		{
			return;
		}

		Properties props = new Properties();

		props.put ( "window.coord.x", "" + ( int) windowPosition.getX() );
		props.put ( "window.coord.y", "" + ( int) windowPosition.getY() );
		props.put ( "window.width", "" + windowSize.width );
		props.put ( "window.height", "" + windowSize.height);
		props.put ( "player.id",   "" + playerId );
		props.put ( "player.password", playerPassword );
		props.put ( "view.orders", showOrders ? "true" : "false" );
		props.put ( "view.shipsOnGal", showShipsOnGalaxy ? "true" : "false" );
		props.put ( "view.zoomOut", zoomOut ? "true" : "false" );
		props.put ( "dir.orders.lastSave", lastSaveDir );
		props.put ( "dir.orders.lastRead", lastReadDir );

		File f = new File (this.prefsPath );
		try
		{
			FileOutputStream out = new FileOutputStream ( f );
			props.store (out, "Last saved " + ( new Date() ).toString() );
			out.close();
		}
		catch (IOException e)
		{
			log.log (Level.SEVERE,
					"Failed to save properties [" + prefsPath + "]", e);
		}
	}

	/**
	 * Accessor.
	 * @return the lastReadDir
	 */
	public final String getLastReadDir()
	{
		return lastReadDir;
	}

	/**
	 * Mutator.
	 * @param newLastReadDir new value for lastReadDir - will be saved immediately.
	 */
	public final void setLastReadDir (final String newLastReadDir )
	{
		lastReadDir = newLastReadDir;
		save();
	}

	/**
	 * Accessor.
	 * @return the lastSaveDir
	 */
	public final String getLastSaveDir()
	{
		return lastSaveDir;
	}

	/**
	 * Mutator.
	 * @param newLastSaveDir new value for lastSaveDir.
	 */
	public final void setLastSaveDir (final String newLastSaveDir )
	{
			lastSaveDir = newLastSaveDir;
			save();
	}

	/**
	 * Accessor.
	 * @return TRUE for zoomed out
	 */
	public final boolean isZoomOut()
	{
		return zoomOut;
	}

	/**
	 * Mutator.
	 * @param newZoomOut new value for zoomOut - will be saved immediately.
	 */
	public final void setZoomOut (final boolean newZoomOut )
	{
		zoomOut = newZoomOut;
		save();
	}

	/**
	 * Accessor.
	 * @return TRUE if ships are to be showed on the galaxy
	 */
	public final boolean isShowShips()
	{
		return showShipsOnGalaxy;
	}

	/**
	 * Mutator.
	 * @param newShowShipsOnGalaxy new value for showShipsOnGalaxy -
	 * will be saved immediately.
	 */
	public final void setShowShips (final boolean newShowShipsOnGalaxy )
	{
		showShipsOnGalaxy = newShowShipsOnGalaxy;
		save();
	}

	/**
	 * Accessor.
	 * @return the showOrders
	 */
	public final boolean isShowAllOrders()
	{
		return showOrders;
	}

	/**
	 * Mutator.
	 * @param newShowOrders new value for showOrders - will be saved immediately.
	 */
	public final void setShowAllOrders (final boolean newShowOrders )
	{
		showOrders = newShowOrders;
		save();
	}

	/**
	 * Accessor.
	 * @return the playerPassword
	 */
	public final String getPlayerPassword()
	{
		return playerPassword;
	}

	/**
	 * Mutator.
	 * @param newPlayerPassword new value for playerPassword - will be saved immediately.
	 */
	public final void setPlayerPassword (final String newPlayerPassword )
	{
		playerPassword = newPlayerPassword;
		save();
	}

	/**
	 * Accessor.
	 * @return the playerId
	 */
	public final int getPlayerId()
	{
		return playerId;
	}

	/**
	 * Mutator.
	 * @param newPlayerId new value for playerId - will be saved immediately.
	 */
	public final void setPlayerId (final int newPlayerId )
	{
		this.playerId = newPlayerId;
		save();
	}

	/**
	 * Accessor.
	 * @return the windowSize
	 */
	public final Dimension getWindowSize()
	{
		return windowSize;
	}

	/**
	 * Mutator.
	 * @param newWindowSize new value for windowSize - will be saved immediately.
	 */
	public final void setWindowSize (final Dimension newWindowSize )
	{
		this.windowSize = newWindowSize;
		save();
	}

	/**
	 * Accessor.
	 * @return the windowPosition
	 */
	public final Point getWindowLocation()
	{
		return windowPosition;
	}

	/**
	 * Mutator.
	 * @param newWindowPosition new value for windowPosition - will be saved immediately.
	 */
	public final void setWindowLocation (final Point newWindowPosition )
	{
		this.windowPosition = newWindowPosition;
		save();
	}
}
