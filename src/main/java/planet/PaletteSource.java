package planet;

import java.util.ArrayList;
import java.util.Random;

/**
 * any class that claims to be able to provide an ordered set of colours for a
 * palette.
 *
 */
public interface PaletteSource
{

    /**
     * return an ArrayList of Colour's.
     * <UL>
     * <LI> item 0 is the "background" colour, the biggest chunk of colour in
     * the image
     * <LI> item 1 is the colour of the polygons drawn to contrast the
     * background
     * <LI> item 2 is a sub-dominant colour for spots and bands
     * </UL>
     *
     * @param p_atmosphere
     *            true if the colours are intended for an atmosphere
     *
     * @param p_rand
     *            source of any random numbers we may need, all of them
     *
     * @return a palette-suitable set of random colours
     */
    public ArrayList pickColors(
                                boolean p_atmosphere,
                                Random p_rand );

}
