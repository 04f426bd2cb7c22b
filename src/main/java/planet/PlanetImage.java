package planet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Random;

/**
 * a buffered image representing a planet that we construct.
 *
 */
public class PlanetImage
{
    /**
     * Size of one unwrapped surface. Tiles, masks, polygons and the pane are all sized from these.
     */
    public static int WIDTH = 200;
    public static int HEIGHT = 100;

    public static int BAND_SIZE = 40;
    public static int RING_SIZE = 20;

    private BufferedImage image;
    private int temperature;
    private double mass;
    private Random random;

    /**
     * @param p_temperature the temperature of the planet
     * @param p_mass the mass of the planet
     * @param p_rand stream of re-used randomness
     * @param p_polygons pool of polygons to re-use
     * @param p_palette palette generator to use
     */
    public PlanetImage(
                         final int p_temperature,
                         final double p_mass,
                         final Random p_rand,
                         PolygonSource p_polygons,
                         PaletteSource p_palette )
    {
        temperature = p_temperature;
        mass = p_mass;
        // Every draw from this shared Random shifts all later output, so the order of steps in the
        // constructor fixes the image.
        random = p_rand;

        image = new BufferedImage(
            WIDTH,
            HEIGHT,
            BufferedImage.TYPE_INT_ARGB );

        final Graphics2D gc = image.createGraphics();

        // get a palette first
        final int cover = pickCover();
        // pickCover must run first, since it also draws from p_rand. Cover above 95 picks an
        // atmosphere palette.
        final ArrayList palette = p_palette.pickColors( ( cover > 95 ), p_rand );

        // blast background first - 0
        Color back = (Color)palette.get( 0 );
        gc.setColor( back );
        gc.fillRect( 0, 0, WIDTH, HEIGHT );

        // draw some featres over the top
        drawFeatures( gc, back );

        // cover some of it in polygons - 1
        if( cover < 80 )
        {
            // Polygons only when cover is below 80.
            fillPolygons( gc, (Color)palette.get( 1 ), p_polygons );
        }

        // cover it with spots of different colours - 2
        if( cover > 0 )
        {
            // Spots only when there is some cover.
            addSpots( gc, cover, (Color)palette.get( 2 ) );
        }

        // blit again at the end
        BufferedImage bigger = new BufferedImage(
            (int)( WIDTH * 1.6d ),
            HEIGHT,
            BufferedImage.TYPE_INT_ARGB );

        // The copy at x = WIDTH lets shadedTile read a window past the right edge without a gap.
        Graphics neu = bigger.getGraphics();
        neu.drawImage( image, 0, 0, null );
        neu.drawImage( image, WIDTH, 0, null );
        image = bigger;
    }

    /**
     * return the image i generated
     *
     * @return buffered image limited by screen coordinates
     */
    public final Image getImage()
    {
        return image;
    }

    /**
     * return how much of the image can be covered, as a percentage.
     * <UL>
     * <LI> mass: low mass means no cover
     * <LI> temperature: too cold means no cover, otherwise it sets the
     * average cover
     * </UL>
     *
     * @return some random cover percentage
     */
    private int pickCover()
    {
        // -1 marks "not forced to zero yet".
        int coverage = -1;

        // low-mass over-rides temperature
        if( mass < 0.8 )
        {
            // A mass below 0.8 gives no cover.
            coverage = 0;
        }

        // too cold over-rides mass
        if( temperature < -50 )
        {
            coverage = 0;
        }

        if( coverage == -1 )
        {
            // higher temperatures imply more cover, but it's still
            // pretty random
            coverage = temperature
                + random.nextInt( 100 )
                - 50;

            // coverage is temperature - 50 plus 0..99, e.g. 30 gives -20..79; negative values
            // become 0.
            if( coverage < 0 )
            {
                return 0;
            }

            if( coverage > 100 )
            {
                coverage = 100;
            }

        }

        return coverage;
    }

    /**
     * sprinkle some spots about the image that are already coloured.
     * minor changes of a colour in a radius will do
     */
    private void addSpots(
                           final Graphics2D p_gc,
                           final int p_percent,
                           final Color p_color )
    {
        // radius of each spot
        final int radius = (int)( Math.round( random.nextDouble() * 3 ) );

        // reduce to spots of the correct size, loosely
        final int amount = ( WIDTH * HEIGHT / 100
            * p_percent / ( 1 + ( radius * 2 ) ) );

        // whack some spots onto it
        for( int spot = 0 ; spot < amount ; spot++ )
        {
            // choose a spot
            final int x = random.nextInt( WIDTH );
            final int y = random.nextInt( HEIGHT );

            // get the current colour, avergage it with p_color
            final int bg = image.getRGB( x, y );
            // The opaque average of the pixel at the spot centre and p_color, used for the whole
            // spot.
            final int col = 0xff << 24
                | ( ( ( ( bg >> 16 ) & 0xFF ) + p_color.getRed() ) / 2 ) << 16
                & 0xff0000
                | ( ( ( ( bg >> 8 ) & 0xFF ) + p_color.getGreen() ) / 2 ) << 8
                & 0xff00
                | ( ( ( bg & 0xFF ) + p_color.getBlue() ) / 2 )
                & 0xff;

            // loop through the spot and colour it
            for( int xx = x - radius ; xx <= x + radius ; xx++ )
            {
                for( int yy = y - radius ; yy <= y + radius ; yy++ )
                {
                    // Spots are clipped at the image edges rather than wrapped.
                    if( xx >= 0
                    &&  yy >= 0
                    &&  xx < image.getWidth()
                    &&  yy < image.getHeight() )
                    {
                        image.setRGB( xx, yy, col );
                    }
                }
            }
        }

        // if more than 80% covered, put stripey stuff on too
        if( p_percent > 80 )
        {
            // Only bands drawn here may add the line pattern.
            int bands = random.nextInt( 3 ) + 1;

            // add 1 to 3 bands
            for( int band = 0 ; band < bands ; band++ )
            {
                drawBand( p_gc, p_color, true );
            }
        }

    }

    /**
     * draw some bands in shades of the background colour
     */
    private void drawFeatures( final Graphics2D p_gc,
                                 final Color p_color )
    {
        // put in up to 24 bands
        final int stripes = random.nextInt( 25 );
        // Draws 0..24 bands.
        for( int stripe = 0 ; stripe < stripes ; stripe++ )
        {
            drawBand( p_gc, p_color, false );
        }

    }

    /**
     * draw a set of rings at a random spot, fading from a darker shade
     * up to p_color, sometimes with a few lines across the image
     */
    private void drawBand(
                            final Graphics2D p_gc,
                            final Color p_color,
                            final boolean p_implyHigh )
    {
        // random darker shade of p_color to start from
        int red = (int)( p_color.getRed() / ( 1.5 + random.nextDouble() ) );
        // Each channel is divided by 1.5..2.5, giving 40% to 67% of p_color.
        int green = (int)( p_color.getGreen() / ( 1.5 + random.nextDouble() ) );
        int blue = (int)( p_color.getBlue() / ( 1.5 + random.nextDouble() ) );

        // ring sizes drawn, from minSize up to size
        final int minSize = random.nextInt( 6 );
        // size - minSize is at least 5, so the divisions below never divide by zero.
        final int size = 10 + random.nextInt( 15 );

        // amount to step each colour by per ring
        int redTo = ( p_color.getRed() - red ) / ( size - minSize );
        // Integer steps, so the last ring can stop short of p_color.
        final int greenTo = ( p_color.getGreen() - green ) / ( size - minSize );
        final int blueTo = ( p_color.getBlue() - blue ) / ( size - minSize );

        // random centre for the rings
        final int x = random.nextInt( WIDTH - ( size * 2 ) ) + size;
        // The centre stays at least size from each edge; this needs HEIGHT above 48 for the
        // largest size, 24.
        final int y = random.nextInt( HEIGHT - ( size * 2 ) ) + size;

        // sometimes do a few ugly lines through the middle
        if( p_implyHigh && random.nextBoolean() )
        {
            // ay + 1 stays below HEIGHT. xx + 1 stays below WIDTH only while WIDTH is even.
            final int ay = y + ( size / 2 );
            final int col = p_color.getRGB();
            for( int yy = ay - 1 ; yy <= ay + 1 ; yy++ )
            {
                for( int xx = 0; xx < WIDTH ; xx += 2 )
                {
                    if( random.nextBoolean() )
                    {
                        // Written straight to the image, without using the current colour of p_gc.
                        image.setRGB( xx, yy, col );
                        image.setRGB( xx + 1, yy, col );
                    }
                }
            }
        }

        // draw it
        for( int ring = minSize ; ring < size ; ring++ )
        {
            p_gc.setColor( new Color(
                clamp( red ),
                clamp( green ),
                clamp( blue ) ) );

            // A ring of diameter ring centred on (x, y), growing outward ring by ring.
            drawWrapped(
                p_gc,
                x - ( ring / 2 ),
                y - ( ring / 2 ),
                ring,
                ring );
            red += redTo;
            green += greenTo;
            blue += blueTo;
        }
    }

    private void fillPolygons(
                              final Graphics2D p_gc,
                              final Color p_color,
                              final PolygonSource p_polygons )
    {
        // no colour, nothing to draw
        if( p_color == null )
        {
            return;
        }

        // how many overall
        final int amount = random.nextInt( 100 );

        // Draws 0..99 polygons.
        for( int poly = 0 ; poly < amount ; poly++ )
        {
            // choose a random colour close to p_color
            final int red = p_color.getRed() + random.nextInt( 30 ) - 15;
            // Each channel varies by -15..+14. Blue is drawn before green, and swapping them
            // changes the random stream.
            final int blue = p_color.getBlue() + random.nextInt( 30 ) - 15;
            final int green = p_color.getGreen() + random.nextInt( 30 ) - 15;

            p_gc.setColor( new Color(
                clamp( red ),
                clamp( green ),
                clamp( blue ) ) );

            fillWrapped( p_gc, p_polygons.randomPolygon( random ) );
        }

    }

    /**
     * draw the polygon, then do it again offset by the entire width back to the left,
     * and forward to the right.
     *
     * @param p_polygon polygon to fill with colours
     */
    private void fillWrapped( final Graphics2D p_gc, final Polygon p_polygon )
    {
        // center
        p_gc.fillPolygon( p_polygon );

        // do one to the left
        p_polygon.translate( 0 - WIDTH, 0 );
        // A copy one width to the left fills where the shape crosses the left edge.
        p_gc.fillPolygon( p_polygon );

        // to the right
        p_polygon.translate( 2 * WIDTH, 0 );
        // 2 * WIDTH from the left copy places this one a width right of the original.
        p_gc.fillPolygon( p_polygon );

        // put the pooled polygon back where it was
        p_polygon.translate( 0 - WIDTH, 0 );
    }

    /**
     * do plain old drawOval a band wide for rings, and copies shifted
     * by the width where the ring crosses an edge, for wrapping
     *
     * @param p_gc graphics to draw onto
     * @param p_x top left location
     * @param p_y top left location
     * @param p_width overall
     * @param p_height overall
     */
    private void drawWrapped(
                        final Graphics2D p_gc,
                        final int p_x,
                        final int p_y,
                        final int p_width,
                        final int p_height )
    {
        p_gc.drawOval( p_x, p_y, p_width, p_height );

        // do one to the right
        if( p_x < p_width )
        {
            // A ring near the left edge is repeated one width to the right.
            p_gc.drawOval( p_x + WIDTH, p_y, p_width, p_height );
        }

        if( p_x > WIDTH - p_width )
        {
            // A ring near the right edge is repeated one width to the left.
            p_gc.drawOval( p_x - WIDTH, p_y, p_width, p_height );
        }

    }

    /**
     * keep p_value within acceptable ranges for a colour other than
     * white
     */
    private int clamp( final int p_value )
    {
        int result = p_value;
        if( result < 0 )
        {
            result = 0;
        }

        // Capped at 254, so a channel never reaches full 255 through this.
        if( result > 254 )
        {
            result = 254;
        }

        return result;
    }

}
