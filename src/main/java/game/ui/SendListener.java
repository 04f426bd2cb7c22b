package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendListener implements ActionListener {

	final GameWindow owner;

	SendListener(GameWindow owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		// Hands the owner's currently selected entry to the renderer as the selected unit.
		GameWindow.getMapRendererOf(owner).cloneShip(GameWindow.getSelectedEntryOf(owner));
	}

}
