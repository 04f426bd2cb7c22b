/*
 * Orders ship designs by a text key, joined by "*": the star system name for placed designs, then
 * the listener name, then the title. The list must hold ShipDesign values.
 */
package talravel;

import game.model.ShipDesign;

import galaxy2.Galaxy;
import galaxy2.StarSystem;

import java.util.Comparator;

public class SystemSortComparator implements Comparator
{
	private Galaxy galaxy;
	
	public SystemSortComparator(Galaxy galaxy)
	{
		this.galaxy = galaxy;
	}

	public final int compareDesigns(ShipDesign a, ShipDesign b)
	{
		String as = sortKey(a);
		String bs = sortKey(b);
		// Keys compare as plain strings, so placed designs, which start with a system name,
		// interleave with unplaced ones.
		return as.compareTo(bs);
	}

	private String sortKey(ShipDesign a)
	{
		String s = "";

		if (a.isPlaced())
		{
			// A placed design must sit on a cell holding a system.
			StarSystem ssys = galaxy.getSystem(a.getX(), a.getY());
			s += ssys.getName() + "*";
		}
		s += a.getListener().getName() + "*";
		return s + a.getTitle();
	}
	
	@Override
	public final boolean equals(Object obj)
	{
		if(obj instanceof SystemSortComparator)
		{
			// Equal only to itself.
			return (obj == this);
		}
		return false;
	}
	
	public final int compare(Object a, Object b)
	{
		return compareDesigns((ShipDesign)a, (ShipDesign)b);
	}
}
