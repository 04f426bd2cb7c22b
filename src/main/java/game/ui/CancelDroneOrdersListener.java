/*
 * Click handler that hands its GameWindow and that window's popup coordinate to the static
 * resetShipOrdersOf.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelDroneOrdersListener implements ActionListener {

	final GameWindow owner;

	CancelDroneOrdersListener(GameWindow owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		// The popup coordinate is read from the owner at click time, not stored here.
		GameWindow.resetShipOrdersOf(owner, GameWindow.getPopupCoordOf(owner));
	}

}
