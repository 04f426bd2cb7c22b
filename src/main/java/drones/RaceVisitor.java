/*
 * Callback contract that receives one race at a time.
 */
package drones;

import game.model.Player;

public interface RaceVisitor {
    public abstract void visitRace(Player race);
}
