/*
 * Forwards a Cancel button press to the dialog, which stops its worker thread and informs the
 * callback.
 */
package comms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener {
	final CommsMonitorDialog dialog;
	
	CancelButtonListener(CommsMonitorDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		// A fetch reports onFailure and an upload reports onCancel; the callback is then cleared,
		// so repeat presses report nothing.
		dialog.cancelDialog();
	}
}
