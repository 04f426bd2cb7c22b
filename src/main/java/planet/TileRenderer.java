/*
 * Renders the planet picked by setView as light-side and dark-side tile images for animation.
 * getImage builds one TerrainTileImage from the planet's temperature and mass, the view anchor and
 * the shared TerrainCache, and keeps both images until the view or frame changes. Until setView
 * sees a Planet, getImage returns null.
 */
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
    private int lastFrame;
    private Planet terrain;
    private TerrainCache cache;
    private Image lightImage;
    private Image darkImage;

    public TileRenderer( TerrainCache p_cache )
    {
        // lastView and lastFrame record what lightImage and darkImage were built for.
        lastView = new HexCell(-1,-1);
        view = new HexCell(-1,-1);
        lastFrame = 0;
        
        cache = p_cache;

        lightImage = null;
        darkImage = null;
    }

    public final void setView( MapTile p_view )
    {
        Body src = p_view.getSource();
        view = p_view.getAnchor();
        // A source that is not a Planet leaves terrain as it was, so the previous planet keeps
        // being drawn for the new view.
        if ( src instanceof Planet )
        {
            terrain = (Planet)src;
        }
    }

    public final Image getImage(
                                int p_frame,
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
                || lastFrame != p_frame )
            {
                // remember this view and frame
                lastView = view;
                lastFrame = p_frame;
                // The anchor goes in as the planet centre against a (0,0) view, so an anchor of
                // (0,0) makes TerrainTileImage use its fixed centre of 150,150.
                TerrainTileImage tile = new TerrainTileImage(
                    terrain.getTemperature(),
                    terrain.getMass(),
                    view,
                    new HexCell( 0, 0 ),
                    cache );
                lightImage = tile.getLightImage( p_frame );
                darkImage = tile.getDarkImage( p_frame );
            }

        }

        if( p_light )
        {
            return lightImage;
        }

        return darkImage;
    }
}
