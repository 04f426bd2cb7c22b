package talravel;

/**
 * A row of the ship list: a fleet header or a ship.
 */
public interface ListRow {
}
