/*
 * Keeps one placed star's cell, name, temperature, seed and planet count. Level and color are
 * picked from the same seven temperature bands, and planets are rebuilt on demand from the seed.
 */
package galaxy2;

import java.awt.Color;

import orbit.SolarSystem;
import orbit.Vec3;

public class StarSystem
{
	private int x, y;
	private int seed;
	private int temperature;
	private String name;
	private int level = -1;
	private boolean visited = false;
	private int richness = 0;

	public StarSystem()
	{
	}

	public StarSystem(int seed, int x, int y, String name, int temperature, int richness)
	{
		this.seed = seed;
		this.x = x;
		this.y = y;
		this.name = name;
		this.temperature = temperature;
		this.richness = richness;
	}
	
	/**
	 * Twelve or more planets counts as rich.
	 */
	public final boolean isRich()
	{
		return richness >= 12;
	}
	
	public final int getRichness()
	{
		return richness;
	}

	public final HexCell getCoordinates()
	{
		return new HexCell(x, y);
	}
	
	public final int getX()
	{
		return x;
	}

	public final int getY()
	{
		return y;
	}

	public final String getName()
	{
		return name;
	}

	/**
	 * Computed once and then cached in level. The bands cover every temperature, so the result is
	 * 8 to 14; for example, 5800 gives 10.
	 */
	public final int getLevel()
	{
		if (level > 0)
		{
			return level;
		}
		if (temperature < 3500)
		{
			level = 8;
		}
		if (temperature >= 3500 && temperature < 5000)
		{
			level = 9;
		}
		if (temperature >= 5000 && temperature <= 6000)
		{
			level = 10;
		}
		if (temperature > 6000 && temperature < 7500)
		{
			level = 11;
		}
		if (temperature >= 7500 && temperature < 11000)
		{
			level = 12;
		}
		if (temperature >= 11000 && temperature < 25000)
		{
			level = 13;
		}
		if (temperature >= 25000)
		{
			level = 14;
		}
		return level;
	}

	public final Color getColor()
	{
		Color c = null;

		if (temperature < 3500)
		{
			c = Color.red.brighter();
		}
		if (temperature >= 3500 && temperature < 5000)
		{
			c = Color.magenta;
		}
		if (temperature >= 5000 && temperature <= 6000)
		{
			c = Color.yellow;
		}
		if (temperature > 6000 && temperature < 7500)
		{
			c = Color.white;
		}
		if (temperature >= 7500 && temperature < 11000) 
		{
			c = Color.blue.brighter();
		}
		if (temperature >= 11000 && temperature < 25000) 
		{
			c = Color.cyan;
		}
		if (temperature >= 25000)
		{
			c = Color.red.darker();
		}
		return c;
	}

	public final TileGrid createPlanets()
	{
		Vec3 v = new Vec3();
		// Passes the stored seed where generate passed the drawn size, with 1 as the id.
		SolarSystem solar = new SolarSystem(1, seed, v);
		TileGrid grid = new TileGrid();
		grid.load(solar);
		return grid;
	}
}
