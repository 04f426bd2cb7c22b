/*
 * Holds the four numbers that fix a galaxy (seed, width, height and system count) and moves them
 * to and from turn reports.
 */
package galaxy2;

import app.report.PacketWriter;
import app.report.TurnReport;

import java.io.IOException;

public class GalaxySettings
{
	protected int seed;
	protected int width;
	protected int height;
	protected int systemCount;
	
	public GalaxySettings(int seed, int width, int height, int systemCount)
	{
		this.seed = seed;
		this.width = width;
		this.height = height;
		this.systemCount = systemCount;
	}

	public final int getSystemCount() { return systemCount;	}

	public final int getSeed() { return seed; }

	public final int getHeight()
	{
		return height;
	}

	public final int getWidth ()
	{
		return width;
	}

	/**
	 * Reads the ints in the order write emits them, so changing one side means changing the other.
	 */
	public static final GalaxySettings read(TurnReport rep) throws IOException
	{
		int seed = rep.readInt();
		int w = rep.readInt();
		int h = rep.readInt();
		int systemCount = rep.readInt();
		return new GalaxySettings(seed, w, h, systemCount);
	}

	public final void write(PacketWriter w) throws IOException
	{
		w.writeInt(seed);
		w.writeInt(width);
		w.writeInt(height);
		w.writeInt(systemCount);
	}

}
