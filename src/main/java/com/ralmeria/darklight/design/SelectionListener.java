package com.ralmeria.darklight.design;

import game.model.ShipDesign;

/** SelectionListener listens for the selection of a ship type in the GUI. */
public interface SelectionListener
{
    /** Respond to a selection. */
    public void selectionChanged(ShipDesign dt);

}
