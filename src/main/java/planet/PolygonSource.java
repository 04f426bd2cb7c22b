package planet;

import java.awt.Polygon;
import java.util.Random;

/**
 * a class that claims to have a supply of reusable polygons.  for now, the intent is to
 * generate a small number once at the start, which are then picked by random when needed.
 *
 */
public interface PolygonSource
{
    /**
     * Returned polygons are shared, so a caller that translates one must move it back.
     */
    public Polygon randomPolygon( Random p_rand );

}
