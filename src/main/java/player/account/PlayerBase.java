/*
 * Empty base type for player records, with only a no-argument constructor.
 */
package player.account;

public class PlayerBase
{
    public PlayerBase()
    {
    }
}
