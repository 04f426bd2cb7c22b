/*
 * Round-trips mail through MessageStore files in a per-test temporary directory: queued and
 * archived messages written by one store must appear in a new store opened on the same directory,
 * and a report bringing back a queued message moves it from Unsent Outgoing to Archive.
 */
package com.ralmeria.dl.client.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MessageStoreTest {
	@TempDir
	Path dir;

	/**
	 * Shared with the compose and table tests: sender 1 Zorg, recipient 2 Human, the current date,
	 * and a two-line body that checks newlines survive saving.
	 */
	static EmailMessage message(String subject) {
		EmailMessage m = new EmailMessage();
		m.setFrom(1, "Zorg");
		m.setTo(2, "Human");
		m.setDate(EmailMessage.formatDate(new Date()));
		m.setSubject(subject);
		m.setBody("line one\nline two");
		return m;
	}

	@Test
	void savedMessagesLoadBackIntoTheirFolders() {
		MessageStore store = new MessageStore(dir.toString(), false);
		store.queueOutgoing(message("queued"));
		EmailMessage kept = message("kept");
		kept.setId("7");
		ArrayList report = new ArrayList();
		report.add(kept);
		store.loadMessages(report);
		store.archiveMessage(kept);

		// A fresh store on the same directory sees only what the first one wrote out.
		MessageStore reloaded = new MessageStore(dir.toString(), false);
		EmailMessage queued = (EmailMessage) reloaded.getFolder("Unsent Outgoing").iterator().next();
		assertEquals("queued", queued.getSubject());
		assertEquals("line one\nline two", queued.getBody());
		assertEquals(1, reloaded.getFolder("Archive").size());
		assertEquals("kept", ((EmailMessage) reloaded.getFolder("Archive").iterator().next()).getSubject());
	}

	@Test
	void mailQueuedAfterAReloadKeepsTheQueuedMail() {
		new MessageStore(dir.toString(), false).queueOutgoing(message("first"));
		// The second store must add to the queue it loaded, not replace it, giving 2.
		MessageStore reloaded = new MessageStore(dir.toString(), false);
		reloaded.queueOutgoing(message("second"));
		assertEquals(2, reloaded.getFolder("Unsent Outgoing").size());
	}

	@Test
	void echoedCopyTakesQueuedMailOutOfOutgoing() {
		MessageStore store = new MessageStore(dir.toString(), false);
		EmailMessage sent = message("hello");
		store.queueOutgoing(sent);
		// The orders packet carries toText(); the next report brings the copy back with its own id.
		EmailMessage echo = EmailMessage.read(sent.toText());
		echo.setId("12");
		ArrayList report = new ArrayList();
		report.add(echo);
		store.loadMessages(report);

		assertTrue(store.getFolder("Unsent Outgoing").isEmpty());
		assertEquals(1, store.getFolder("Archive").size());
	}
}
