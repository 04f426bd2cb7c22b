/*
 * Answers per-cell queries against a fixed 18 by 18 character map: any non-space character is part
 * of the ship, and '.' or '-' cells are also outline cells. Coordinates outside the map read as
 * empty.
 */
package com.ralmeria.darklight.design;

/** This class defines the shape of a ship. */
public class ShipShape
{
    /** Width and height of the grid, in cells. */
    public static int cellWidth = 18;
    public static int cellHeight = 18;

    /** The shape. filled cell represents the ship. */
    private static final String[] SHAPE = {
        "    XXXXXXXXXX    ",
        "    XXXXXXXXXX    ",
        "   XXXXXXXXXXXX   ",
        "   XXX......XXX   ",
        "  XXX.XXXXXX.XXX  ",
        "  XXX.XXXXXX.XXX  ",
        " XXX.XXXXXXXX.XXX ",
        " XXX.XXXXXXXX.XXX ",
        "XXX.XXXX--XXXX.XXX",
        "XXX.XXXX--XXXX.XXX",
        " XXX.XXXXXXXX.XXX ",
        " XXX.XXXXXXXX.XXX ",
        "  XXX.XXXXXX.XXX  ",
        "  XXX.XXXXXX.XXX  ",
        "   XXX......XXX   ",
        "   XXXXXXXXXXXX   ",
        "    XXXXXXXXXX    ",
        "    XXXXXXXXXX    "};

    /**
     * Checks y before indexing SHAPE and x against that row's own length, so callers may probe
     * neighbours off any edge without an exception.
     */
    public final boolean isFilled(int x, int y)
    {
        if (y >= SHAPE.length)
            return false;
        if (y < 0)
            return false;
        if (x >= SHAPE[y].length())
            return false;
        if (x < 0)
            return false;
        return (SHAPE[y].charAt(x) != ' ');
    }

    /**
     * Relies on isFilled for the bounds checks that make the charAt lookups below valid.
     */
    public final boolean isOutline(int x, int y)
    {
        if (!isFilled(x, y))
            return false;
        return (SHAPE[y].charAt(x) == '.' || SHAPE[y].charAt(x) == '-');
    }
}
