/*
 * Drives ComposeFrame through its Send button: a new message without a subject must raise one
 * warning and send nothing, and a reply must swap the sender and recipient of the message it
 * answers, whichever side the player is on.
 */
package com.ralmeria.dl.client.email;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

class ComposeFrameTest {
	/**
	 * Depth-first search in component order: each child is tested before its own children, and
	 * null comes back when nothing matches.
	 */
	static Component find(Container c, Predicate<Component> p) {
		for (Component k : c.getComponents()) {
			if (p.test(k)) return k;
			Component found = k instanceof Container ? find((Container) k, p) : null;
			if (found != null) return found;
		}
		return null;
	}

	@Test
	void sendRefusesEmptySubject() {
		ArrayList sent = new ArrayList();
		ArrayList warnings = new ArrayList();
		ComposeFrame frame = new ComposeFrame();
		frame.openNewMessage(1, "Zorg", 2, "Human", "Sol", sent::add);
		((JTextArea) find(frame, k -> k instanceof JTextArea)).setText("Hello there");
		AbstractButton send = (AbstractButton) find(frame, k -> k instanceof AbstractButton
				&& "Send".equals(((AbstractButton) k).getText()));
		// Closes each warning dialog, keeping its message.
		Timer closer = new Timer(100, e -> {
			// The Swing timer fires on the event thread every 100 ms, which keeps running while
			// the modal warning blocks doClick, so the dialog is closed and the click returns.
			for (Window w : Window.getWindows()) {
				if (!(w instanceof JDialog) || !w.isVisible()) continue;
				warnings.add(((JOptionPane) find((JDialog) w, k -> k instanceof JOptionPane)).getMessage());
				w.dispose();
			}
		});
		closer.start();

		send.doClick();
		assertEquals("[Please enter a subject before sending]", warnings.toString());
		assertEquals(0, sent.size());

		((JTextField) find(frame, k -> k instanceof JTextField)).setText("Greetings");
		// With a subject set the same click passes the check and hands one message to the sent
		// list.
		send.doClick();
		closer.stop();
		frame.dispose();
		assertEquals(1, sent.size());
	}

	/** As Reply does for a message from Zorg (1) to Human (2), with the player's species. */
	static String reply(int playerId) {
		// Expects Send to hand over a message at once; sent.get(0) throws if it did not.
		ArrayList sent = new ArrayList();
		ComposeFrame frame = new ComposeFrame();
		frame.openMessage(MessageStoreTest.message("Greetings"), playerId, sent::add);
		((AbstractButton) find(frame, k -> k instanceof AbstractButton
				&& "Send".equals(((AbstractButton) k).getText()))).doClick();
		frame.dispose();
		EmailMessage reply = (EmailMessage) sent.get(0);
		return "to " + reply.getToSpeciesId() + " " + reply.getToSpecies()
				+ " from " + reply.getFromSpeciesId() + " " + reply.getFromSpecies();
	}

	@Test
	void replyGoesBackToTheSender() {
		assertEquals("to 1 Zorg from 2 Human", reply(2));
	}

	@Test
	void replyToASentMessageGoesToItsRecipient() {
		assertEquals("to 2 Human from 1 Zorg", reply(1));
	}
}
