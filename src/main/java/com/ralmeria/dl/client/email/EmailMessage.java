package com.ralmeria.dl.client.email;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One FarMail message. toText() is both the content of its mail file and the string carried in
 * the orders and report packets; read() turns that text back into a message.
 */
public class EmailMessage {
	/**
	 * Header keys, one line each in this order. A blank line follows, then the body.
	 */
	private static final String[] KEYS = new String[] {
		"Id: ", "Folder: ", "Status: ", "Turn: ", "Index: ", "FromId: ", "From: ",
		"ToId: ", "To: ", "Date: ", "System: ", "Subject: "
	};
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";
	private static final long EXPIRY_MILLIS = 3L * 24 * 60 * 60 * 1000;

	/**
	 * Integer text; queued local messages get negative ids.
	 */
	private String id = "0";
	private String folder = "";
	private String status = "OK";
	private int turn;
	private int index;
	private int fromSpeciesId;
	private String fromSpecies = "";
	private int toSpeciesId;
	private String toSpecies = "";
	private String date = "";
	private String system = "";
	private String subject = "";
	private String body = "";

	/**
	 * Reads a message from the text made by toText().
	 * @return the message, or null if the text is not a message
	 */
	public static final EmailMessage read(String text) {
		int end = text.indexOf("\n\n");
		if (end < 0) return null;
		String[] lines = text.substring(0, end).split("\n");
		if (lines.length != KEYS.length) return null;
		for (int i = 0; i < KEYS.length; i++) {
			if (!lines[i].startsWith(KEYS[i])) return null;
			lines[i] = lines[i].substring(KEYS[i].length());
		}
		EmailMessage msg = new EmailMessage();
		try {
			msg.id = "" + Integer.parseInt(lines[0]);
			msg.turn = Integer.parseInt(lines[3]);
			msg.index = Integer.parseInt(lines[4]);
			msg.fromSpeciesId = Integer.parseInt(lines[5]);
			msg.toSpeciesId = Integer.parseInt(lines[7]);
		} catch (NumberFormatException e) {
			return null;
		}
		msg.folder = lines[1];
		msg.status = lines[2];
		msg.fromSpecies = lines[6];
		msg.toSpecies = lines[8];
		msg.date = lines[9];
		msg.system = lines[10];
		msg.subject = lines[11];
		msg.body = text.substring(end + 2);
		return msg;
	}

	public final String toText() {
		String[] values = new String[] {
			id, folder, status, "" + turn, "" + index, "" + fromSpeciesId, fromSpecies,
			"" + toSpeciesId, toSpecies, date, system, subject
		};
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < KEYS.length; i++) {
			buf.append(KEYS[i]).append(values[i]).append("\n");
		}
		buf.append("\n").append(body);
		return buf.toString();
	}

	/**
	 * The format of the "RL Date" shown with a message and stored in its date.
	 */
	public static final String formatDate(Date d) {
		return new SimpleDateFormat(DATE_FORMAT).format(d);
	}

	/**
	 * Reverses formatDate. Text that is not a date gives the epoch, so such a message sorts as the
	 * oldest and counts as expired.
	 */
	public static final Date parseDate(String text) {
		try {
			return new SimpleDateFormat(DATE_FORMAT).parse(text);
		} catch (ParseException e) {
			return new Date(0);
		}
	}

	/**
	 * True for a received message the user has not kept in Archive: MessageStore moves these to
	 * Deleted on reload and drops them there once expired.
	 */
	public final boolean isIncoming() {
		return folder.equals("Incoming") || folder.equals("Deleted");
	}

	/**
	 * True once the message date is more than 3 days old, or is not a date.
	 */
	public final boolean isExpired() {
		return parseDate(date).getTime() < System.currentTimeMillis() - EXPIRY_MILLIS;
	}

	/**
	 * True for a queued local message, whose id is negative.
	 */
	public final boolean isTransient() {
		return Integer.parseInt(id) < 0;
	}

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getFolder() {
		return folder;
	}

	public final void setFolder(String folder) {
		this.folder = folder;
	}

	/**
	 * "OK" or "DEL".
	 */
	public final void setStatus(String status) {
		this.status = status;
	}

	public final int getTurn() {
		return turn;
	}

	public final int getIndex() {
		return index;
	}

	public final void setFrom(int speciesId, String species) {
		fromSpeciesId = speciesId;
		fromSpecies = species;
	}

	public final int getFromSpeciesId() {
		return fromSpeciesId;
	}

	public final String getFromSpecies() {
		return fromSpecies;
	}

	public final void setTo(int speciesId, String species) {
		toSpeciesId = speciesId;
		toSpecies = species;
	}

	public final int getToSpeciesId() {
		return toSpeciesId;
	}

	public final String getToSpecies() {
		return toSpecies;
	}

	public final String getDate() {
		return date;
	}

	public final void setDate(String date) {
		this.date = date;
	}

	public final String getSystem() {
		return system;
	}

	public final void setSystem(String system) {
		this.system = system;
	}

	public final String getSubject() {
		return subject;
	}

	public final void setSubject(String subject) {
		this.subject = subject;
	}

	public final String getBody() {
		return body;
	}

	public final void setBody(String body) {
		this.body = body;
	}
}
