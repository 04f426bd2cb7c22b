package planet;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Random;

/**
 * pool of polygons to draw craters with
 *
 */
public class PolygonPool implements PolygonSource
{

    private ArrayList polygons;

    public PolygonPool()
    {
    }

    public final void generate()
    {
        // Fixed seed, so the same 200 polygons are made on every run.
        Random rand = new Random( 1 );

        polygons = new ArrayList();

        for( int p = 0; p < 200; p++ )
        {
            polygons.add( createRandomPolygon( rand ) );
        }

    }
    // creates one polygon
    private Polygon createRandomPolygon(
                                        final Random p_rand )
    {
        // choose random spot and size for crater
        int cx, cy;

        // draw one value and discard it
        p_rand.nextInt( 30 );

        // With WIDTH 200 the radius runs from 10 up to just under 30.
        final int radius = (int)( PlanetImage.WIDTH
            / 20D * ( 1D + ( 2D * p_rand.nextDouble() ) ) );

        // work out a random spot to put it
        cx = p_rand.nextInt( PlanetImage.WIDTH );
        cy = p_rand.nextInt( PlanetImage.HEIGHT );

        return buildPolygon(
            cx,
            cy,
            radius,
            p_rand );
    }

    private Polygon buildPolygon(
                             final int p_x,
                             final int p_y,
                             final int p_size,
                             final Random p_rand )
    {
        // number of points
        int points = 10 + p_size + p_rand.nextInt( p_size );
        // The point count is 10 + size to 10 + 2 * size - 1, e.g. 20..29 for size 10. nextInt
        // needs size > 0, and the radius is always at least 10.
        final double increment = 2 * Math.PI / points;

        // jitter: 25% of size in one lumpy direction, sometimes 50% in another
        final int outerJitter = (int)( p_size * 0.25 );
        // For size 20: outer jitter 5, inner jitter 10, middle 15. With size at least 10, outer
        // jitter is at least 2, so nextInt(jitter) stays valid.
        final int innerJitter = (int)( p_size * ( 0.25D + 0.25D ) );

        final int middle = (int)( p_size * 0.75 );

        // set up for the crater fill
        final Polygon poly = new Polygon();
        int currRad = middle;

        for( int count = 0; count < points; count++ )
        {
            // compute an angle across the circle
            double degrees = count * increment;

            // choose different jitter sizes rarely
            int jitter = outerJitter;
            if( p_rand.nextDouble() < 0.1 )
            {
                jitter = innerJitter;
                currRad = middle;
            }

            // jitter the coord
            int currX = (int)( ( currRad
                + p_rand.nextInt( jitter )
                - ( jitter / 2 ) ) * Math.cos( degrees ) );

            int currY = (int)( ( currRad
                + p_rand.nextInt( jitter )
                - ( jitter / 2 ) ) * Math.sin( degrees ) );

            // place the point in the quadrant of its angle
            currX = Math.abs( currX );
            currY = Math.abs( currY );

            // middle minus half the inner jitter is still half the size, so each radius stays
            // positive and the points go round the centre in angle order.
            if( degrees < ( Math.PI / 2 ) )
            {
                poly.addPoint( p_x + currX, p_y + currY );
            }

            else if( degrees < Math.PI )
            {
                poly.addPoint( p_x - currX, p_y + currY );
            }

            else if( degrees < ( Math.PI * 3 / 2 ) )
            {
                poly.addPoint( p_x - currX, p_y - currY );
            }

            else
            {
                poly.addPoint( p_x + currX, p_y - currY );
            }

        }

        return poly;
    }

    public final Polygon randomPolygon( final Random p_rand )
    {
        // nextDouble is below 1, so choice stays in [0, size). generate() must run first.
        final int choice = (int)( p_rand.nextDouble() * polygons.size() );
        return (Polygon)polygons.get( choice );
    }

}
