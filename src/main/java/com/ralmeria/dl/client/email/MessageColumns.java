package com.ralmeria.dl.client.email;

/**
 * The columns of the message table over a store: their names, widths and the value each shows
 * for a message.
 */
public class MessageColumns {
	/**
	 * The labels of the message panel. columnWidths has one entry per name and sums to the table's
	 * 600-pixel width.
	 */
	public static final String[] columnNames = new String[] {
		"RL Date", "From Species", "To Species", "System", "Subject"
	};
	public static final int[] columnWidths = new int[] {
		120, 110, 110, 80, 180
	};

	final MessageStore store;

	public MessageColumns(MessageStore store) {
		this.store = store;
	}

	/**
	 * Column 0 holds the message date as a java.util.Date, which DateComparator needs.
	 */
	final Object getValue(EmailMessage message, int column) {
		switch (column) {
			case 0: return EmailMessage.parseDate(message.getDate());
			case 1: return message.getFromSpecies();
			case 2: return message.getToSpecies();
			case 3: return message.getSystem();
			default: return message.getSubject();
		}
	}
}
