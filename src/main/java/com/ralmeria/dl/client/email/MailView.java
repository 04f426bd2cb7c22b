package com.ralmeria.dl.client.email;

/**
 * Receives the messages that a ComposeFrame sends.
 */
public interface MailView {
	/**
	 * Takes a finished message from the compose frame.
	 */
	void sendMessage(EmailMessage message);
}
