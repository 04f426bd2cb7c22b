/*
 * Passes each settled change of the folder selection to EmailWindow.onFolderSelected, skipping the
 * events fired while the selection is still adjusting.
 */
package com.ralmeria.dl.client.email;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listen to updates on the selected folder
 * 
 *
 */
final class FolderSelectionListener implements ListSelectionListener {
	final EmailWindow window;

	FolderSelectionListener(EmailWindow w) {
		window = w;
	}
	
	public final void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) {
			return;
		}
		EmailWindow.onFolderSelected(window);
	}

}
