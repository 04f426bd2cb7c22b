/*
 * Holds player accounts, added whole and fetched by an int.
 */
package drones;

import player.account.PaidPlayer;

public interface DesignStore {
    public PaidPlayer getDesign(int pw);

    public void addDesign(PaidPlayer pa);
}
