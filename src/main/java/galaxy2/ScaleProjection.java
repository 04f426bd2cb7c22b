/*
 * Maps world distances to pixels by a signed square root, scaled from a zoom and offset by 35.
 */
package galaxy2;

public class ScaleProjection
{
	public static long SCALE_CONSTANT = 5461;
	private double scale = 1.0;

	public ScaleProjection(long zoom)
	{
		setScale(zoom);
	}
	
	private void setScale(long zoom)
	{
		scale = 1.0;
		// Zoom 10000 gives w = 2*100+20 = 220 and scale 50/220 ≈ 0.227, so toScreen(10000) is 22.
		int w = 2 * toScreen(zoom);
		w += 20;
		scale = 50. / w;
	}

	public final int toScreen(long t)
	{
		int minus = 0;
		if (t < 0)
		{
			minus = 1;
			t = Math.abs(t);
		}

		double tscrD = Math.sqrt(t) * scale;
		if (minus != 0)
		{
			tscrD = 0.0 - tscrD;
		}
		return (int) tscrD;
	}

	public final HexCell toScreenPoint(long x, long y)
	{
		int offset = 35;
		int sx = toScreen(x);
		int sy = toScreen(y);
		
		return new HexCell((sx + offset), (sy + offset));
	}
}
