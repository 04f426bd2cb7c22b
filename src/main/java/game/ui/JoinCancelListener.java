/*
 * Cancel button handler for JoinDialog that empties all five text fields through the dialog's
 * static accessors, then hides the dialog with dismiss.
 */
package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel the join order form
 */
final class JoinCancelListener implements ActionListener {

	final JoinDialog owner;

	JoinCancelListener(JoinDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		JoinDialog.getNameField(owner).setText("");
		JoinDialog.getEmailField(owner).setText("");
		JoinDialog.getMottoField(owner).setText("");
		JoinDialog.getPasswordField(owner).setText("");
		JoinDialog.getRaceNameField(owner).setText("");
		// Because the fields are cleared before hiding, a reopened dialog starts blank until
		// setDetails fills it again.
		owner.dismiss();
	}

}
