package galaxy2;

/**
 * int point that can be re-used
 *
 */
public class MutablePoint
{
    /**
     * Fields are public so one instance can be reused; every holder of a shared point sees changes
     * made through it.
     */
    public int x;
    public int y;

    public MutablePoint()
    {
        x=0;
        y=0;
    }
    public MutablePoint( final int p_x, final int p_y )
    {
        x=p_x;
        y=p_y;
    }

    /**
     * Copies the values, so later changes to either point do not affect the other.
     */
    public MutablePoint( final MutablePoint p_other )
    {
        x=p_other.getX();
        y=p_other.getY();
    }

    /**
     * copy another point into myself
     * @param p_other
     *            point to copy from
     */
    public final void copyFrom( final MutablePoint p_other )
    {
        x=p_other.getX();
        y=p_other.getY();
    }

    public final int getX()
    {
        return x;
    }

    public final int getY()
    {
        return y;
    }

    public final void setX( final int p_x )
    {
        x=p_x;
    }

    public final void setY( final int p_y )
    {
        y=p_y;
    }


}
