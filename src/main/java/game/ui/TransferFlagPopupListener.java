/*
 * Click handler that forwards its owning GameWindow to the static invokeFlagShip.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TransferFlagPopupListener implements ActionListener {

	final GameWindow owner;

	TransferFlagPopupListener(GameWindow owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		GameWindow.invokeFlagShip(owner);
	}

}
