package com.ralmeria.darklight.design;

/** The modes a panel can be in. */
public enum PanelMode
{
    /**
     * Ordinals follow declaration order, so reordering these changes their ordinal values.
     */
    NOOP,
    VIEWING_LAST_TURN,
    ORDERS,
    DESIGN
}
