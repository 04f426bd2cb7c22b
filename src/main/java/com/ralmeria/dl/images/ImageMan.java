/*
 * Loads the game's GIF images once at startup behind a progress window and serves them by index,
 * plus smoothly rescaled copies for planets. The first instance built becomes the shared one from
 * getInstance, shows a LoadingFrame, calls loadImages, preloads unit icons and hides the frame;
 * later constructions do nothing. loadImages starts the terrain cache loader, loads the wreck and
 * logo images, then each IMAGE_FILES entry in order, waiting on a MediaTracker for each so the bar
 * advances. Scaled images stay in a static cache keyed by index and size until clearCache.
 */
package com.ralmeria.dl.images;

import game.ui.GameWindow;

import app.gui.LayoutUtils;

import planet.TerrainCacheLoader;

import orbit.Planet;

import com.ralmeria.darklight.design.UnitIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JProgressBar;

public class ImageMan
{
	/**
	 * Array position is the lookup index for getLoadedImage and getImage, so inserting or
	 * reordering entries shifts every later index callers pass; the trailing comments track those
	 * positions, 0 to 110, for 111 entries.
	 */
	public static final String[] IMAGE_FILES = {

	"ripspace.gif", // 0
	"drone.gif", // 1
	"selfdestruct.gif", // 2
	"shot.gif", // 3
	"shipgen.gif", // 4
	"shipgensel.gif", // 5
	"shipfight.gif", // 6
	"shipfightsel.gif", // 7
	"dronebeholder.gif", // 8
	"dronebeholdersel.gif", // 9
	"droneattack.gif", // 10
	"droneattacksel.gif", // 11
	"dronegravstar.gif", // 12
	"dronegravstarsel.gif", // 13
	"dronescrambler.gif", // 14
	"dronescramblersel.gif", // 15
	"dronemine.gif", // 16
	"droneminesel.gif", // 17
	"dronerepair.gif", // 18
	"dronerepairsel.gif", // 19
	"droneemp.gif", // 20
	"droneempsel.gif", // 21
	"dronelockdown.gif", // 22
	"dronelockdownsel.gif", // 23
	"dronecolonisation.gif", // 24
	"dronecolonisationsel.gif", // 25
	"droneconstruction.gif", // 26
	"droneconstructionsel.gif", // 27
	"dronemimic.gif", // 28
	"dronemimicsel.gif", // 29
	"hex0.gif", // 30
	"hex1.gif", // 31
	"hex2.gif", // 32
	"hex4.gif", // 33
	"hex8.gif", // 34
	"hex16.gif", // 35
	"hex32.gif", // 36
	"hex64.gif", // 37
	"p1.gif", // 38
	"p2.gif", // 39
	"p3.gif", // 40
	"p4.gif", // 41
	"p5.gif", // 42
	"p6.gif", // 43
	"p7.gif", // 44
	"p8.gif", // 45
	"p9.gif", // 46
	"p10.gif", // 47
	"p11.gif", // 48
	"p12.gif", // 49
	"p13.gif", // 50
	"p14.gif", // 51
	"p15.gif", // 52
	"p16.gif", // 53
	"p17.gif", // 54
	"p18.gif", // 55
	"p19.gif", // 56
	"p20.gif", // 57
	"p21.gif", // 58
	"p22.gif", // 59
	"p23.gif", // 60
	"p24.gif", // 61
	"p25.gif", // 62
	"p26.gif", // 63
	"p27.gif", // 64
	"p28.gif", // 65
	"p29.gif", // 66
	"p30.gif", // 67
	"asteroids.gif", //68

	"sun_m.gif", // 69
	"sun_k.gif", // 70
	"sun_g.gif", // 71
	"sun_f.gif", // 72
	"sun_a.gif", // 73
	"sun_b.gif", // 74
	"sun_o.gif", // 75

	"star_m.gif", // 76
	"star_k.gif", // 77
	"star_g.gif", // 78
	"star_f.gif", // 79
	"star_a.gif", // 80
	"star_b.gif", // 81
	"star_o.gif", // 82

	"star_sel.gif", // 83

	"rip_current_leg1.gif", // 84
	"rip_current_leg2.gif", // 85
	"rip_current_leg3.gif", // 86
	"rip_current_leg4.gif", // 87
	"rip_current_cutoff.gif",//88


	"star_not_open.gif", // 89
	"zoomout.gif", // 90
	"zoomin.gif", // 91
	"zoomcent.gif", // 92
	"leftarrowbut.gif", // 93
	"leftarrowbut2.gif", // 94
	"rightarrowbut.gif", // 95
	"rightarrowbut2.gif", // 96

	"hex0_dark.gif",  // 97
	"hex_emp.gif",  // 98
	"hex_beyond20.gif",  // 99

	"gamelogo.gif",   //100


	"list_noorders.gif", // 101
	"list_orders.gif", // 102
	"list_noorders_epic.gif", // 103
	"list_orders_epic.gif", // 104
	"list_flagship.gif", // 105
	"list_locked.gif", // 106
	"list_opensystemblip.gif", // 107
	"list_tradegateblip.gif", // 108
	"droneplayers.gif", // 109


	"epicbloom.gif", // 110

	};

	/**
	 * Parallel to IMAGE_FILES; null until loadImages runs, and an entry is null when its file was
	 * not found.
	 */
	private static Image[] loadedImages;
	/**
	 * Static, so shared by every instance; maps String keys from cacheKey to scaled Images.
	 */
	private static Hashtable scaledCache = new Hashtable();

	private Image logoImage;
	private Image wreckImage;

	/**
	 * Image observer for the MediaTrackers; set only by the construction that becomes the
	 * instance.
	 */
	private Component owner;
	private JProgressBar progressBar;

	private LoadingFrame loadingFrame;

	//============================================================================================================================
	static ImageMan instance;
	public static final ImageMan getInstance()
	{
		return instance;
	}

	//============================================================================================================================
	public ImageMan(Component owner)
	{
		// Only the first construction does any work; instance is set before loading, so
		// getInstance already returns this object while loadImages runs.
		if ( instance == null )
		{

			progressBar = new JProgressBar();
			progressBar.setForeground(Color.yellow);
			progressBar.setBackground(GameWindow.BLACK_BG);
			progressBar.setMinimum(0);
			// One bar step per IMAGE_FILES entry.
			progressBar.setMaximum(IMAGE_FILES.length);

 	        // building frame

            Vector bars = new Vector();
            Vector labels = new Vector();
            bars.addElement(progressBar);
            labels.addElement("Loading Infinity Space");

            loadingFrame = new LoadingFrame(labels, bars);
            LayoutUtils.centerWindow(loadingFrame);

            loadingFrame.setVisible(true);

        	this.owner = owner;
			ImageMan.instance = this;

			loadImages(this.owner);

        	UnitIcon.preload(owner);
        	loadingFrame.setVisible(false);
		}
	}

	//============================================================================================================================
	public final void loadImages( Component owner )
	{
        TerrainCacheLoader.getInstance().start(false);

        MediaTracker tracker = new MediaTracker( owner );

        //load the wreck image
        if ( this.wreckImage == null )
        {
        	wreckImage = loadImage(getClass(), "resources/", "wreck.gif");
        	// IDs 9098 and 9099 stay clear of the IDs 0 to 110 used for indexed images, so waiting
        	// on an index never waits on these two.
        	tracker.addImage(wreckImage, 9098);
        }

        if ( this.logoImage == null )
        {
        	logoImage = loadImage(getClass(), "resources/", "logo.gif");
        	tracker.addImage(logoImage, 9099);
        }

		try
		{
			// Covers only the wreck and logo here; an interrupt ends the wait early and loading
			// carries on.
			tracker.waitForAll();
		}
		catch (InterruptedException ie)
		{

		}

		// loading the UI images
		loadedImages = new Image[IMAGE_FILES.length];
		int i;
		System.out.println( "\nLoading Images ");
		for ( i = 0; i < IMAGE_FILES.length; i++ )
		{
			// Set before each load, so the bar shows how many images have already finished.
			progressBar.setValue( i );

			Image img = loadImage(getClass(), "resources/", IMAGE_FILES[i]);
			loadedImages[i] = img;
			// The tracker ID equals the index, and waiting on each ID in turn makes loading
			// sequential.
			tracker.addImage( loadedImages[i], i );
			try
			{
				tracker.waitForID( i );
			}
			catch (InterruptedException ie)
			{

			}
		}
	}

	//============================================================================================================================
	public final Image getLogo()
	{
		// Loaded lazily when loadImages has not run; this path waits on no MediaTracker, so the
		// image may still be loading when returned.
		if ( this.logoImage == null )
			logoImage = loadImage(getClass(), "resources/", "logo.gif");

		return logoImage;
	}

	//============================================================================================================================
	public static final Image getLoadedImage( int index )
	{
		// Gives null before loading, for indices at or past the end, and for entries whose file
		// was missing.
		if ( loadedImages == null )
			return null;

		if ( index >= loadedImages.length )
		{
		    System.out.println( "Got out of bounds in getImage: parma= " + index );
		    return null;
		}
		return loadedImages[index];
	}

	//============================================================================================================================
	public final void clearCache()
	{
		scaledCache.clear();
	}

	//============================================================================================================================
	private String cacheKey(int index, int size)
	{
		// Joins index and pixel size, so index 38 at size 15 gives the key 38_15.
		return ""+index+"_"+size;
	}


	//============================================================================================================================
	public final Image getScaledImage(int index, Planet planet)
	{
		int defaultSize = 18;
		int size;

		// Radius bands pick the pixel size: below 0.8 gives 12, below 2 gives 15, below 4 gives
		// 18, below 7 gives 21, otherwise 24, so radius 3 yields 18.
		if ( planet.getRadius() < 0.8 )
		{
			size = defaultSize- 6;
		}
		else if ( planet.getRadius() < 2 )
		{
			size = defaultSize- 3;
		}
		else if ( planet.getRadius() < 4 )
		{
			size = defaultSize;
		}
		else if ( planet.getRadius() < 7 )
		{
			size = defaultSize+3;
		}
		else
			size = defaultSize+6;

		Image image = null;

		String key = cacheKey(index, size);
		image = (Image)scaledCache.get(key);

		if ( image == null )
		{
			// getScaledInstance returns before the pixels exist, so the MediaTracker wait makes
			// the scaled image ready before it is handed out; getLoadedImage must have an image
			// for this index.
			Image scaled = getLoadedImage(index).getScaledInstance(size, size, java.awt.Image.SCALE_SMOOTH);
			scaledCache.put(key, scaled);

			MediaTracker tracker = new MediaTracker(owner);
			tracker.addImage(scaled, 1);

			try
			{
				tracker.waitForID(1);
			}
			catch (InterruptedException ie)
			{ }

			image = scaled;

		}
		return image;
	}

	//============================================================================================================================
	public static final Image loadImage( Class clss, String dir, String filename )
	{
		// Three lookups relative to clss: the name as given, then all upper case, then with only
		// the first letter raised, so p1.gif tries p1.gif, P1.GIF and P1.gif.
		URL imgurl = clss.getResource( dir + filename );
		if (imgurl == null)
		{
			imgurl = clss.getResource( dir + filename.toUpperCase() );
		}
		if (imgurl == null)
		{
			String s = filename.substring(0, 1).toUpperCase() + filename.substring(1);
			imgurl = clss.getResource( dir + s );
		}

		Image img = null;

		if (imgurl == null)
		{
		    System.out.println( "Failed to load up the required image!!!! " + filename + " in dir " + dir );
		}
		else
		{
			// Toolkit.getImage returns at once and loads later; callers that need the pixels wait
			// with a MediaTracker.
			img = Toolkit.getDefaultToolkit().getImage(imgurl);
		}
		return img;
	}

	//============================================================================================================================
	public static final Image getImage( int index )
	{
		return getLoadedImage( index );
	}
}
