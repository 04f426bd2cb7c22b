/*
 * Reacts to settled selection changes in the message table. An empty selection disables the
 * message actions and clears the body panel. Otherwise, the message at the lowest selected row is
 * passed to onMessageSelected.
 */
package com.ralmeria.dl.client.email;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listener to watch for selection of emails
 * 
 *
 */
final class MessageSelectionListener implements ListSelectionListener {
	final EmailWindow window;

	MessageSelectionListener(EmailWindow w) {
		window = w;
	}
	
	public final void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) {
			return;
		}
		
		// The cast requires this listener to be registered on a ListSelectionModel.
		ListSelectionModel lsm = (ListSelectionModel) e.getSource();
		
		if (lsm.isSelectionEmpty()) {
			EmailWindow.onDisableActions(window);
			EmailWindow.getBodyPanel(window).clear();
		} else {
			// With several rows selected, only the lowest-index row is shown.
			int i = lsm.getMinSelectionIndex();
			EmailMessage m = EmailWindow.getTableModel(window).getMessageAt(i);
			
			EmailWindow.onMessageSelected(window, m);
		}		
	}

}
