/*
 * Builds and holds a hex-grid galaxy map. generate draws star systems from a seeded name generator
 * and stores each in a table keyed by its "q_r" cell string, which the lookups by cell then read.
 * A separate width-by-height byte grid of bit flags is rebuilt by generate and changed through
 * setFlag and clearFlags. The table starts empty and the default settings give a one-cell map, so
 * call generate before lookups.
 */
package galaxy2;

import gametime.NameGenerator;

import orbit.Planet;
import orbit.SolarSystem;
import orbit.Vec3;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JProgressBar;

public class Galaxy
{
	private GalaxySettings settings;
	Hashtable <String, StarSystem> systems = new Hashtable<String, StarSystem>();
	private byte flags[][];
	
	public Galaxy()
	{
		settings = new GalaxySettings(1,1,1,1);
		flags = new byte[getWidth()][getHeight()];
	}
	
	/**
	 * Loops until the table holds getSystemCount systems, so that count must not exceed width
	 * times height or the cell search never ends. When a bar is given, it advances one step per
	 * 100 ids tried, with a 1 ms sleep.
	 */
	public final void generate(GalaxySettings config, JProgressBar bar)
	{
		settings = config;
		flags = new byte[getWidth()][getHeight()];
		int size = 0;
		int sysId = -1;
		NameGenerator ngen = new NameGenerator(settings.getSeed());
		SolarSystem ssys;
		Vec3 v = new Vec3(0L, 0L, 0L);
		while (systems.size() < settings.getSystemCount())
		{
			sysId++;
			if (bar != null)
			{
				if (sysId % 100 == 0)
				{
					bar.setValue(sysId / 100);
					try
					{
						Thread.sleep(1);
					}
					catch (InterruptedException e)
					{
					}
				}
			}
			ssys = null;
			int x = 0;
			int y = 0;
			// Id 0 only draws a size and places nothing, so placed systems get ids from 1.
			if (sysId == 0)
			{
				size = ngen.nextInt(40000);
				ssys = new SolarSystem(sysId, size, v);
				continue;
			}
			boolean inhabitable = false;
			while (!inhabitable)
			{
				size = ngen.nextInt(40000);
				ssys = new SolarSystem(sysId, size, v);

				// The first quarter of ids redraw size until the system has a habitable zone; with
				// 200 systems, (int)(0.25*200) is 50, so this covers ids 1 to 49.
				if (sysId < (int) (0.25 * settings.getSystemCount()))
				{
					inhabitable = ssys.hasHabitableZone();
					if (!inhabitable)
					{
						continue;
					}
				}
				else
				{
					inhabitable = true;
				}
			}

			int r, q;
			int seek = 0;
			// pick a free cell; after 500 tries a crowded one is accepted too
			do
			{
				seek++;
				q = ngen.nextInt(settings.getWidth());
				r = ngen.nextInt(settings.getHeight());
			}
			while (systems.get(coordKey(q, r)) != null || !hasRoom(q, r) && seek <= 500);
			StarSystem ss = new StarSystem(size, q, r, ssys.getName(), ssys.getSun()
					.getTemperature(), ssys.countPlanets());
			systems.put(coordKey(ss.getX(), ss.getY()), ss);
		}
	}

	/**
	 * True only when the cell is empty and fewer than six cells of its radius-1 ring hold systems.
	 */
	private boolean hasRoom(int q, int r)
	{
		if (systems.get(coordKey(q, r)) == null)
		{
			HexCell c = new HexCell(q, r);
			ArrayList<HexCell> ring = c.ring(1);
			int occupied = 0;
			for (HexCell cell : ring)
			{
				q = cell.getQ();
				r = cell.getR();
				if (systems.get(coordKey(q, r)) != null)
				{
					occupied++;
				}
			}
			if (occupied < 6)
			{
				return true;
			}
		}
		return false;
	}

	private String coordKey(int x, int y)
	{
		// Cell (3, 7) gives "3_7"; the separator keeps (1, 23) and (12, 3) apart.
		return ""+x+"_"+y;
	}

	public final GalaxySettings getSettings() 	{ return settings; }

	public final int getWidth()
	{
		return settings.getWidth();
	}

	public final int getHeight()
	{
		return settings.getHeight();
	}
	
	public final Rectangle getBounds()
	{
		return new Rectangle(0, 0, getWidth(), getHeight());
	}

	public final void clearFlags(byte flag)
	{
		// Turns the flag into a keep-mask: 0x04 becomes 0xfb, so the AND clears only that bit in
		// every cell.
		flag ^= (byte) 0xff;
		for (int i = 0; i < flags.length; i++)
		{
			for (int ii = 0; ii < flags[0].length; ii++)
			{
				flags[i][ii] &= flag;
			}
		}
	}

	public final void setFlag(int x, int y, byte flag, boolean on)
	{
		if ((x < 0) || (y < 0) || (x >= flags.length) || (y >= flags[0].length))
		{
			return;
		}
		if (on)
		{
			flags[x][y] |= flag;
		}
		else
		{
			flags[x][y] &= flag ^ 0xff;
		}
	}
	
	public final boolean hasFlag(HexCell c, byte flag)
	{
		return hasFlagAt(c.getQ(), c.getR(), flag);
	}
	
	public final boolean hasFlagAt(int x,int y, byte flag)
	{
		if ((x < 0) || (y < 0) || (x >= flags.length) || (y >= flags[0].length))
		{
			return false;
		}
		// True only when every bit of flag is set. The byte cast keeps the result on the same
		// signed scale as flag, so 0x80 still compares correctly.
		return (byte) (flags[x][y] & flag) == flag;
	}
	
	public final boolean isInside(int x, int y)
	{
		return (x >= 0 && y >= 0 && x < getWidth() && y < getHeight());
	}

	public final int getSystemLevel(int q, int r)
	{
		StarSystem sys = systems.get(coordKey(q, r));
		if (sys == null)
		{
			return 0;
		}
		return sys.getLevel();
	}

	public final StarSystem getSystem(int q, int r)
	{
		return systems.get(coordKey(q, r));
	}

	public final Planet getPlanet(HexCell cell, int id)
	{
		// Rebuilds the planet tiles from the system's seed on each call, so the cell must hold a
		// system.
		TileGrid planets = getSystem(cell.getQ(), cell.getR()).createPlanets();
		Vector<MapTile> tlist = planets.getTiles();		
		// An id past the tile list prints a message and gives null, as does a tile whose source is
		// not a Planet.
		if (tlist.size() <= id)
		{
			System.out.println("Illegal planet: [" + id + "], but system has ["
					+ tlist.size() + "] planets.");
			return null;
		}
		if( tlist.get(id).getSource() instanceof Planet) 
		{
			return (Planet)tlist.get(id).getSource();
		}
		return null;
	}

	/** The planets of the system at the cell, which is its richness, or 0 where there is none. */
	public final int countPlanetsAt(int q, int r)
	{
		StarSystem system = getSystem(q, r);
		return system == null ? 0 : system.getRichness();
	}
}
