/*
 * Callback contract that receives one ship at a time.
 */
package drones;

import game.model.Ship;

public interface SystemVisitor {
    public abstract void visitSystem(Ship s);
}
