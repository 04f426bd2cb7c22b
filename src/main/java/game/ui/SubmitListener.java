package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubmitListener implements ActionListener {

	final GameWindow owner;

	SubmitListener(GameWindow owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		// Uses the same selected entry as SendListener, but sets it as the renderer's target unit.
		GameWindow.getMapRendererOf(owner).exportDesign(GameWindow.getSelectedEntryOf(owner));
	}

}
