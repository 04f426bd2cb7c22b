package com.ralmeria.dl.client.email;

import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the message table's cells, showing dates as the "RL Date" of the message panel.
 */
public class MessageCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	protected void setValue(Object value) {
		if (value instanceof Date) value = EmailMessage.formatDate((Date) value);
		super.setValue(value);
	}
}
