/*
 * Click handler that resets the purchase item's label, enables the clone item, then asks the
 * design manager to show its design dialog.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PurchaseShipListener implements ActionListener {

	final GameWindow owner;

	PurchaseShipListener(GameWindow owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		GameWindow.getPurchaseItemOf(owner).setText("Purchase Ship");
		GameWindow.getCloneItemOf(owner).setEnabled(true);
		GameWindow.getDesignManagerOf(owner).showDesignDialog();
	}

}
