/*
 * Player record whose isPaid always returns true; toString adds nothing, so its output starts with
 * this subclass's class name.
 */
package player.account;

public class PaidPlayer extends PlayerRecord
{
    public final boolean isPaid()
    {
        return true;
    }

    public final String toString()
    {
        return super.toString();
    }
}
