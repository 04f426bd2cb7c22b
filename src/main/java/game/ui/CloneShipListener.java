package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloneShipListener implements ActionListener {

	final GameWindow owner;

	CloneShipListener(GameWindow owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		// Hands the owner's currently selected entry to the design manager to be cloned.
		GameWindow.getDesignManagerOf(owner).cloneShip(GameWindow.getSelectedEntryOf(owner));
	}

}
