package planet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import galaxy2.HexCell;

/**
 * tile image shaded for an origin of the image
 *
 */
public class TerrainTileImage
{

    private int shade;
    private Image planetImage;
    private ArrayList cachedTiles;
    private int temperature;
    private double mass;
    private int shiftX;
    private int shiftY;

    // some static shader stuff
    private static byte[][] shadowMask;
    /**
     * Both masks are static: the first instance builds them and every later one reuses them, sized
     * from PlanetImage.HEIGHT at that moment.
     */
    private static BufferedImage circleMask;

    /**
     * @param p_temperature
     *            of the planet
     * @param p_mass
     *            of the planet
     * @param p_center
     *            location of the planet
     * @param p_view
     *            view we want on the planet
     * @param p_cache
     *            cache to get the image from
     */
    public TerrainTileImage(
                            final int p_temperature,
                            final double p_mass,
                            final HexCell p_center,
                            final HexCell p_view,
                            final TerrainCache p_cache )
    {
        shade = 0;
        cachedTiles = new ArrayList();

        mass = p_mass;
        temperature = p_temperature;

        // Without a cache, planetImage stays null and the tile is drawn from no source image.
        if( p_cache != null )
        {
            planetImage = p_cache.getImage( p_temperature, p_mass );
        }

        initCircleMask();

        computeShift(
            PlanetImage.HEIGHT,
            p_center.getX(),
            p_center.getY(),
            p_view.getX(),
            p_view.getY() );
    }

    private void initCircleMask()
    {
        int size;
        Graphics gc;
        // Built once; later instances return here.
        if( circleMask != null )
        {
            return;
        }

        size = PlanetImage.HEIGHT;

        // create a mask for this size

        circleMask = new BufferedImage(
            size,
            size,
            BufferedImage.TYPE_INT_ARGB );

        // fill in the edges with white
        gc = circleMask.createGraphics();

        gc.setColor( java.awt.Color.WHITE );

        gc.fillRect( 0, 0, size, size );
        gc.setColor( java.awt.Color.BLACK );

        int circle = size;
        if( circle > size )
        {
            circle = size;
        }

        // Black disc inside a white square. shadedTile clears every pixel whose low byte is
        // non-zero, which means the white corners.
        gc.fillOval(
            ( size - circle ) / 2,
            ( size - circle ) / 2,
            circle,
            circle );
    }

    /**
     * shift the source image only horizontally to give the look of
     * rotation. returns a tile along the equator
     */
    private BufferedImage shadedTile(
                                     final int p_shift )
    {
        // ensure a number between 0 and width
        int shift = p_shift % PlanetImage.WIDTH;

        // set up for this tile
        int size = PlanetImage.HEIGHT;

        // create a mask for this size
        BufferedImage img = new BufferedImage(
            size,
            size,
            BufferedImage.TYPE_INT_ARGB );

        // capture the image to Graphics
        Graphics gc = img.createGraphics();
        // The source is 1.6 * WIDTH wide with a second copy at WIDTH, so a shift up to 199 plus a
        // 100-wide tile (299) stays inside 320 px. Transparent source pixels are drawn green.
        gc.drawImage( planetImage, 0 - shift, 0, Color.GREEN, null );

        // apply the sun's shadow, combines with the circle too
        for( int X = 0 ; X < size ; X++ )
        {
            loopY:
            for( int Y = 0 ; Y < size ; Y++ )
            {

                // outside the circle: clear the pixel
                if( ( circleMask.getRGB( X, Y ) & 0xFF ) != 0 )
                {
                    // 0 is fully transparent ARGB.
                    img.setRGB( X, Y, 0 );
                    continue loopY;
                }

                // coordinates in shading mask
                int myX = X + shiftX ;
                int myY = Y + shiftY ;

                // Pixels outside the mask, or with mask value 0, keep their full colour.
                if( myX >= 0
                    && myX < shadowMask.length
                    && myY >= 0
                    && myY < shadowMask[ myX ].length
                    && shadowMask[ myX ][ myY ] > 0 )
                {
                    int pix = img.getRGB( X, Y );
                    int red = ( pix >> 16 ) & 0xFF;
                    int green = ( pix >> 8 ) & 0xFF;
                    int blue = pix & 0xFF;

                    // shade these values according to shadowMask
                    double shade = shadowMask[ myX ][ myY ] / 100d;

                    // Each channel is scaled by mask / 100, e.g. a mask of 50 halves it; the
                    // compound assignment truncates back to int.
                    red *= shade;
                    green *= shade;
                    blue *= shade;

                    // Alpha is forced to opaque.
                    img.setRGB(
                        X,
                        Y,
                        0xff << 24
                            | ( red << 16 )
                            | ( green << 8 )
                            | blue );
                }

            }
        }

        return img;
    }

    /**
     * create a shadow-mask to darken the world. it is a ring that shades
     * from bright at its inner edge to dark at its outer edge. for now,
     * circular.
     */
    private void buildShadowMask()
    {
        if( shadowMask != null )
        {
            return;
        }

        // radius calculation
        final int radiusBrightest = (int)( PlanetImage.HEIGHT * 1.5D ); // width
        // With HEIGHT 100: brightest radius 150, darkest 120, range 30, and a 300 x 300 mask.
        final int radiusDarkest = (int)( radiusBrightest
            - PlanetImage.HEIGHT * 0.3D );

        final int bigRad = radiusBrightest;
        final int smallRad = radiusDarkest;

        // number of shades of dark required
        final int range = bigRad - smallRad;

        // shade at the current point, plotted from 0 to 2 PI
        int bright;

        // create a shadow mask the size of the planet's _diameter_ for the
        // centre, padded all around
        shadowMask = new byte[ bigRad * 2 ][ bigRad * 2 ];

        // The angle step is PI / 600; at r = 150 that is about 0.79 px of arc, so the ring has no
        // gaps.
        for(
            double theta = 0;
            theta <= ( 2 * Math.PI );
            theta += ( ( Math.PI ) / ( bigRad * 4 ) ) )
        {

            // plot 1D
            for( double r = smallRad ; r < radiusBrightest ; r += 1 )
            {

              // translate to x, y
              int x = bigRad + (int)( r * Math.cos( theta ) );
              int y = bigRad + (int)( r * Math.sin( theta ) );
              // f runs from 0 at the inner radius to about 97 at r = 149, so the values go from
              // 101 at the inner edge down to about 4 at the outer edge.
              double f = 100d * ( r - smallRad ) / range;
              if( f < 0 )
              {
                  f = 0;
              }

              if( f > 100 )
              {
                  f = 100;
              }

              bright = (int)( 101 - f );

              if(  x >= 0
              &&   x < shadowMask.length
              &&   y >= 0
              &&   y < shadowMask[0].length
              )
              {
                  // Values are at most 101, which fits in a signed byte.
                  shadowMask[ x ][ y ] = (byte)bright;
              }

            }

          }
    }

    // give me the coordinates of this body's center and of the view-point,
    // and the size I want this tile, and I'll work out:
    // xoff = X offset of this tile within the shadow mask
    // yoff = Y offset of this tile within the shadow mask
    private final void computeShift(
                                      final int p_size,
                                      final int p_cx,
                                      final int p_cy,
                                      final int p_vx,
                                      final int p_vy )
    {
        // set up shade mask if not done yet
        buildShadowMask();

        int theCenterX = p_cx;
        int theCenterY = p_cy;

        int theViewX = p_vx;
        int theViewY = p_vy;

        // view and center at the same spot: use a fixed center instead
        if( p_cx == p_vx && p_cy == p_vy )
        {
            // Otherwise the distance below would be zero and the angle undefined.
            theCenterX = 150;
            theCenterY = 150;
        }

        // converts coords into balance of rotation and shift

        // difference between center and view
        int myX = theCenterX - theViewX;
        int myY = theCenterY - theViewY;

        // myX and myY are now the cartesian coordinates of the view from the
        // point of view of the center of the planet. ie. -ve is NW

        // distance between center and view
        double TAN = Math.sqrt( ( myY * myY ) + ( myX * myX ) );

        // displacement to place center of planet within shadowMask
        int size = shadowMask.length / 2;
        // For a mask half-size of 150 and a tile of 100, the offset radius is 100.
        int rad = size - ( p_size / 2 );

        // angle of the view from the center
        double ratio = myX / TAN;
        // acos only returns 0..PI, so the sign of Y is taken from myY below.
        double theta = Math.acos( ratio );

        // compute positive shift radius for theta, set in the direction of
        // travel
        shiftX = (int)( rad * Math.cos( theta ) );
        shiftY = (int)( rad * Math.sin( theta ) );

        // positive or negative radius?
        if( myY < 0 )
        {
            shiftY = 0 - Math.abs( shiftY );
        }

        // anchor the circle
        shiftY += size - ( p_size / 2 );

        // positive or negative radius?
        if( myX < 0 )
        {
          shiftX = 0 - Math.abs( shiftX );
        }

        // The compound assignment truncates the double back to int. Example: centre (-150, -75),
        // view (0, 0) gives theta about 2.68, xoff 11 and yoff 56.
        shiftX += ( size - ( p_size * 0.5 ) );

        System.out.println( "tileSize = " + p_size
            + " xoff=" + shiftX
            + "  yoff=" + shiftY
            + " shaderad=" + size
            + "  theta=" + theta
            + "  myX=" + myX
            + "  myY=" + myY
            + " TAN=" + TAN );
    }

    /**
     * scale the shaded tile to the given size
     */
    private Image scaledTile( final int p_x, final int p_size )
    {
        // A new shaded tile is built on every call.
        return shadedTile( p_x ).getScaledInstance( p_size, p_size, Image.SCALE_SMOOTH );

    }

    /**
     * size in pixels of the scaled tile, grown with the mass of the planet
     * and clamped to 70% of the view
     *
     * @return the size of the tile for the light or dark side
     */
    private int sizeFor( boolean p_light )
    {
        // Light tiles use base 80, dark tiles base 20. The result never exceeds base, because 0.3
        // * base + 0.7 * base = base.
        int base = 80;
        if( !p_light )
        {
            base = 20;
        }

        // calculation
        double rat = 1;
        double size;

        // under-sized
        if( mass < 1 )
        {
            // Mass 0.1 with light: 2 + 1.6 = 3.6, returning (int)(24 + 3.6) = 27.
            size = 2 + ( base * 0.2 * mass );
        }

        // slightly under-sized
        else if( mass < 2 )
        {
            // Mass 1.5 with light: 2 + 16 + 18 = 36, returning 24 + 36 = 60.
            size = 2 + ( base * 0.2 ) + ( base * 0.3 * mass / 2 );
        }

        // big
        else
        {
            size = 2 + ( base * 0.5 ) + ( base * 0.4 * mass / 20 );
        }

        // clamp the size to 70% of view anyway
        if( size > ( base * 0.7 ) )
        {
            // Mass 50 with light: 2 + 40 + 80 = 122, clamped to 56, returning 80.
            size = base * 0.7;
        }

        return (int)( ( base * 0.3 ) + size );
    }

    /**
     * return a light-side image for the given frame
     */
    public final Image getLightImage( final int p_rate )
    {
        // The frame wraps at WIDTH, so the rotation repeats every 200 frames.
        return scaledTile(
            p_rate % PlanetImage.WIDTH,
            sizeFor( true ) );
    }

    /**
     * return a dark-side image for the given frame
     */
    public final Image getDarkImage( final int p_rate )
    {
        return scaledTile(
            p_rate % PlanetImage.WIDTH,
            sizeFor( false ) );
    }
}
