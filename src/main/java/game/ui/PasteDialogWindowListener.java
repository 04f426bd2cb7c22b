/*
 * Window listener for the paste dialog: closing the window empties its text area and hides it, as
 * Cancel does.
 */
package game.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PasteDialogWindowListener 
	extends WindowAdapter
{
	final PasteDialog dialog;
	PasteDialogWindowListener (PasteDialog aDialog)
	{
		super ();
		dialog = aDialog;
	}
    @Override
    public final void windowClosing(WindowEvent windowevent){
        PasteDialog.closeFromListener(dialog);
    }
}
