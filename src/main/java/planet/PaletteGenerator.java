package planet;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Random;

/**
 * creates colour palettes that are likely to make sense:
 * <UL>
 * <LI> generate() creates a bunch of colour sets once at the start
 * <LI> pickColors() chooses from sets already generated
 * </UL>
 *
 */
public class PaletteGenerator implements PaletteSource
{

    private ArrayList surfacePalettes;
    private ArrayList atmospherePalettes;

    public PaletteGenerator()
    {
    }

    /**
     * generate the colour palettes to pick from as the images are drawn
     */
    public final void generate()
    {
        // Fixed seed. Surface and atmosphere sets are interleaved from one stream, so changing one
        // changes the other.
        Random random = new Random( 1 );

        surfacePalettes = new ArrayList();
        atmospherePalettes = new ArrayList();

        // 100 sets of each
        for( int entry = 0 ; entry < 100 ; entry++ )
        {
            surfacePalettes.add( makeColorSet( false, random ) );

            atmospherePalettes.add( makeColorSet( true, random ) );
        }

    }

    private ArrayList makeColorSet(
                                   boolean p_atmosphere,
                                   Random p_random )
    {
        // set up to store the palette
        ArrayList result = new ArrayList();

        // choose a base colour to work with
        Color base = randomBase( p_random );

        // secondary shade of the same
        Color stray = shiftColor( base, p_random );

        // tertiary accent
        Color bonus = randomAccent( p_atmosphere, p_random );

        // store my results
        result.add( base );
        // Order is fixed: 0 base, 1 stray, 2 accent, as pickColors callers index them.
        result.add( stray );
        result.add( bonus );

        return result;
    }

    // shift the strength of this colour's elements up or down, then jitter them
    private Color shiftColor(
                             Color p_color,
                             Random p_rand )
    {
        int red = p_color.getRed();
        int green = p_color.getGreen();
        int blue = p_color.getBlue();

        if( red > 150 )
        {
            // A channel above 150 becomes -150, which stays below 0 after jitter and clamps to 0.
            // Lower channels gain 100, e.g. 80 ends up at 130..229.
            red = -150;
        }

        else
        {
            red += 100;
        }

        if( green > 150 )
        {
            green = -150;
        }

        else
        {
            green += 100;
        }

        if( blue > 150 )
        {
            blue = -150;
        }

        else
        {
            blue += 100;
        }

        // randomly shift things
        red += ( p_rand.nextInt( 100 ) -50 );
        // Blue is jittered before green; reordering changes the random stream.
        blue += ( p_rand.nextInt( 100 ) - 50 );
        green += ( p_rand.nextInt( 100 )-50 );

        return toColor( red, green, blue, p_rand );
    }

    private Color randomAccent(
                               final boolean p_atmosphere,
                               final Random p_rand )
    {
        // accent is a light colour
        int red = 255;
        int green = 255;
        int blue = 255;

        // Each channel ends at 156..255. The sum is never below 50, so toColor never draws from
        // p_rand here.
        red -= p_rand.nextInt( 100 );
        green -= p_rand.nextInt( 100 );
        blue -= p_rand.nextInt( 100 );

        if( p_atmosphere )
        {
            return toColor( red, green, blue, p_rand );
        }

        return new Color( clamp( red ), clamp( green ), clamp( blue ) );
    }

    // return a nice random base-colour
    private Color randomBase(
                             final Random p_rand )
    {
        // Each channel is -25..24 plus 0..99, then clamped to 0..123.
        int blue = p_rand.nextInt( 50 ) - 25;

        int red = p_rand.nextInt( 50 ) -25 ;

        int green = p_rand.nextInt( 50 ) - 25;

        blue += p_rand.nextInt( 100 );
        red += p_rand.nextInt( 100 );
        green += p_rand.nextInt( 100 );

        return toColor( red, green, blue, p_rand );
    }

    // create a colour from p_r, p_g and p_b, ensure it is not too dark
    private Color toColor(
                          int p_r,
                          int p_g,
                          int p_b,
                          Random p_random )
    {
        // keep within range
        int r = clamp( p_r );
        int g = clamp( p_g );
        int b = clamp( p_b );

        // compare energy, if black, maximise _something_
        if( ( r + g + b ) < 50 )
        {
            // Red flips half the time, green and blue a quarter each. Example: (10, 20, 5) may
            // become (245, 20, 5). The flip can reach 255.
            if( p_random.nextBoolean() )
            {
                r = 255 - r;
            }

            else if( p_random.nextBoolean() )
            {
                g = 255 - g;
            }

            else
            {
                b = 255 - b;
            }

        }

        Color result =  new Color( r, g, b );
        return result;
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

        if( result > 254 )
        {
            result = 254;
        }

        return result;
    }

    public final ArrayList pickColors(
                                  boolean p_coloredAtmosphere,
                                  Random p_rand )
    {
        int choice;

        // pick a random colour set from available sets
        if( p_coloredAtmosphere )
        {
            // generate() must run first. nextDouble below 1 keeps choice in range.
            choice = (int)( p_rand.nextDouble() * atmospherePalettes.size() );
            return (ArrayList)atmospherePalettes.get( choice );
        }

        choice = (int)( p_rand.nextDouble() * surfacePalettes.size() );

        return (ArrayList)surfacePalettes.get( choice );
    }

}
