package planet;

import java.awt.Image;
import java.util.HashMap;
import java.util.Random;

import galaxy2.HexCell;

/**
 * a manager for the cache of pre-generated terrain images, generated once
 * and kept for the lot
 *
 */
public class TerrainCache
{

    private HashMap planetImages;
    private HashMap lightImages;
    private HashMap darkImages;

    // variables for calculating key from temp/mass
    private int kelvinStep;
    private double lowMassStep;
    private double highMassStep;

    public TerrainCache()
    {
        planetImages = new HashMap();
        lightImages = new HashMap();
        darkImages = new HashMap();
        init();
    }

    private void init()
    {
        System.out.println( "Initialising Planet terrain cache..." );
        long start = System.currentTimeMillis();

        PolygonPool polys = new PolygonPool();
        polys.generate();

        PaletteGenerator palettes = new PaletteGenerator();
        palettes.generate();

        // Fixed seed: with the seeded pools and palettes, every run builds the same images,
        // provided the addEntry calls keep their order.
        Random rand = new Random( 1 );

        // compute variables used to build the key
        kelvinStep = 20;
        // 0.1 + 0.58 * 5 = 3.0 and 3 + 9.4 * 5 = 50, so the two loops span the mass range that
        // key() clamps to.
        lowMassStep = 0.58;
        highMassStep = 9.4;

        // there are 11 possible temperatures, 20 apart from -50 to +150
        for( int temp = 0; temp <= 10; temp++ )
        {
            // Runs -50, -30, ... up to -50 + 20 * 10 = 150, the temperature range key() clamps to.
            final int kelvin = -50 + ( kelvinStep * temp );

            // low masses, below 3
            for( int mass = 0; mass <= 5; mass++ )
            {
                // All entries draw from one shared Random, so adding, removing or reordering calls
                // changes every later image.
                addEntry(
                    kelvin,
                    ( 0.1 + ( lowMassStep * mass ) ),
                    rand,
                    polys,
                    palettes );
            }

            // high masses, from 3 upwards
            for( int mass = 0; mass <= 5; mass++ )
            {
                addEntry(
                    kelvin,
                    ( 3 + ( highMassStep * mass ) ),
                    rand,
                    polys,
                    palettes );
            }

        }

        final long finish = System.currentTimeMillis();
        // Splits the elapsed time into seconds and leftover milliseconds, e.g. 2345 ms prints
        // "2:345".
        final int time = (int)( ( finish - start ) / 1000 );
        System.out.println( "  planet terrains done in  "
            + time + ":" + ( finish - start - ( 1000 * time ) ) + " (secs:ms)" );
    }

    private void addEntry(
                          final int p_temperature,
                          final double p_mass,
                          final Random p_rand,
                          PolygonSource p_polys,
                          PaletteSource p_palettes )
    {
        Integer key = key( p_temperature, p_mass );

        // create in all 3 maps

        PlanetImage planet = new PlanetImage(
            p_temperature,
            p_mass,
            p_rand,
            p_polys,
            p_palettes );

        planetImages.put( key, planet.getImage() );

        
        // The planet image must already be in planetImages, because the tile reads it back through
        // getImage on this cache. The first tile built also creates the static masks.
        TerrainTileImage tTile = new TerrainTileImage(
            p_temperature,
            p_mass,
            new HexCell( -150, -75 ),
            new HexCell( 0, 0 ),
            this );
        
        // Frame 0 gives the unrotated view.
        Image tLight = tTile.getLightImage(0);
        Image tDark = tTile.getDarkImage(0);
        
        lightImages.put( key, tLight );
        darkImages.put( key, tDark );
    }

    public final Image getImage(
                                final int p_temperature,
                                final double p_mass )
    {
        Integer key = key( p_temperature, p_mass );
        Image img = (Image)planetImages.get( key );
        if( img == null )
        {
            // A missing key is logged and null is returned to the caller.
            System.out.println( "kelvin " + p_temperature + " mass "
                + p_mass + " = key " + key );
        }
        return img;
    }

    /**
     * Temperature is clamped to [-50, 150] and divided by 20 rounding down, then times 1000, so
     * each built temperature (-50, -30, ... 150) keys the temperatures within 10 of it.
     * Mass is clamped to [0.1, 50]. Example: 30 kelvin, mass 10 gives 1000 + 100 + (int)(10 / 9.4)
     * = 1101.
     */
    private Integer key(
                        final int p_temperature,
                        final double p_mass )
    {
        // double-check limits
        int temp = p_temperature;
        if( temp < -50 )
        {
            temp = -50;
        }
        if( temp > 150 )
        {
            temp = 150;
        }

        // convert to close nearest entry
        int kelvin = Math.floorDiv( temp, kelvinStep );

        int key = kelvin * 1000;

        double mass = p_mass;
        if( mass < 0.1 )
        {
            mass = 0.1;
        }

        if( mass > 50 )
        {
            mass = 50;
        }

        // The low loop's last entry, 3.0, is filed as a high mass, so masses from 5 * lowMassStep
        // (2.9) take its key rather than a low offset 5 that holds no image.
        if( mass < 5 * lowMassStep )
        {
            key += (int)( mass / lowMassStep );
        }
        else
        {
            // Low masses give 0..4 and high masses 100..105, so the offset of 100 keeps the two
            // ranges apart.
            key += ( 100 + (int)( mass / highMassStep ) );
        }

        return new Integer( key );
    }

}
