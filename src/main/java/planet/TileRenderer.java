package planet;

import java.awt.Image;

import galaxy2.HexCell;
import galaxy2.MapTile;
import orbit.Body;
import orbit.Planet;

/**
 * animates views of terrain around a planet
 */
public class TileRenderer
{

    private HexCell lastView;
    private HexCell view;
    private int lastTemperature;
    private Planet terrain;
    private TerrainCache cache;
    private Image nearImage;
    private Image farImage;

    public TileRenderer( TerrainCache p_cache )
    {
        // lastView and lastTemperature record what nearImage and farImage were built for.
        lastView = new HexCell(-1,-1);
        view = new HexCell(-1,-1);
        lastTemperature = 0;
        
        cache = p_cache;

        nearImage = null;
        farImage = null;
    }

    public final void setView( MapTile p_view )
    {
        Body src = p_view.getSource();
        view = p_view.getAnchor();
        // A source that is not a Planet leaves the previous terrain selected.
        if ( src instanceof Planet )
        {
            terrain = (Planet)src;
        }
    }

    public final Image getImage(
                                int t_frame,
                                boolean p_light )
    {
        // no terrain selected
        if( terrain == null )
        {
            return null;
        }

        // cache available?
        if( cache != null )
        {
            // view or frame changed?
            if( !view.equals( lastView )
                || lastTemperature != t_frame )
            {
                // remember this view and frame
                lastView = view;
                lastTemperature = t_frame;
                // Both images come from one tile, so light and dark always match in view and
                // frame.
                TerrainTileImage tile = new TerrainTileImage(
                    terrain.getTemperature(),
                    terrain.getMass(),
                    view,
                    new HexCell( 0, 0 ),
                    cache );
                nearImage = tile.getLightImage( t_frame );
                farImage = tile.getDarkImage( t_frame );
            }

        }

        // Without a cache, both images stay null.
        if( p_light )
        {
            return nearImage;
        }

        return farImage;
    }
}
