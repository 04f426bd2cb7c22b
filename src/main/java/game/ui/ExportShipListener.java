package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportShipListener implements ActionListener {

	final GameWindow owner;

	ExportShipListener(GameWindow owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		// Uses the same selected entry as CloneShipListener, but has the design manager export it.
		GameWindow.getDesignManagerOf(owner).exportDesign(GameWindow.getSelectedEntryOf(owner));
	}

}
