package comms;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Window listener that cancels the dialog's operation
 * if the user closes the dialog.
 */
final class DialogCloseListener extends WindowAdapter {
	final CommsMonitorDialog dialog;
	
	DialogCloseListener(CommsMonitorDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void windowClosing(WindowEvent we) {
		dialog.cancelDialog();
	}	
}
