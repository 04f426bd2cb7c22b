/*
 * Click handler that forwards its owning GameWindow to the static invokeJumpOut.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleJumpListener implements ActionListener {

	final GameWindow owner;

	ToggleJumpListener(GameWindow owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		GameWindow.invokeJumpOut(owner);
	}

}
