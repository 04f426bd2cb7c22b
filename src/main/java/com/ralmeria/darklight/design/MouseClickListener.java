/*
 * Forwards the x and y of each mouse click to the UnitListPanel's handleClick.
 */
package com.ralmeria.darklight.design;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MouseClickListener extends MouseAdapter {
	final UnitListPanel panel;
	MouseClickListener( UnitListPanel panel ){
		this.panel = panel;
	}
	@Override
	public final void mouseClicked( MouseEvent ev ){
		panel.handleClick( ev.getX(), ev.getY() );
	}
}
