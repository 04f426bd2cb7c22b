/*
 * Checks that a MessageTableModel with a descending date sort on column 0 lists the messages
 * loaded into its store newest first.
 */
package com.ralmeria.dl.client.email;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MessageTableModelTest {
	@TempDir
	Path dir;

	@Test
	void dateSortPutsNewestFirst() {
		MessageStore store = new MessageStore(dir.toString(), true);
		// Set up as EmailWindow.createTable does.
		MessageTableModel model = new MessageTableModel(new MessageColumns(store));
		model.setSortComparator(0, new DateComparator(null));
		model.setSortOrder(0, -1);

		// Each subject is its age in days and the ids are 0 to 2, so the expected 0 1 30 is
		// newest-first order.
		int[] ageDays = { 1, 0, 30 };
		ArrayList report = new ArrayList();
		for (int i = 0; i < ageDays.length; i++) {
			EmailMessage m = MessageStoreTest.message("" + ageDays[i]);
			m.setId("" + i);
			// 86400000 ms is one day, so each message is a whole number of days old.
			m.setDate(EmailMessage.formatDate(new Date(System.currentTimeMillis() - ageDays[i] * 86400000L)));
			report.add(m);
		}
		store.loadMessages(report);

		assertEquals(3, model.getRowCount());
		assertEquals("0 1 30", model.getMessageAt(0).getSubject() + " " + model.getMessageAt(1).getSubject()
				+ " " + model.getMessageAt(2).getSubject());
	}
}
