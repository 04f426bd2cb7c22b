package com.ralmeria.dl.client.email;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import app.gui.LayoutUtils;

/**
 * Panel which contains the controls for a message.
 * 
 *
 */
public class MessageComposePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Ids are kept beside the label text and go into getMessage(); clear() resets both to 0.
	 */
	private int toSpeciesId;
	private int fromSpeciesId;
	private JLabel toSpecies;
	private JLabel fromSpecies;
	private JTextField subject;
	private JTextArea message;
	private JLabel dateLabel;
	private JLabel systemLabel;	
	/**
	 * Construct a new message compose panel
	 */
	public MessageComposePanel() {
		buildLayout();
	}
	
	/**
	 * Build the user interface layout
	 */
	private void buildLayout() {
		this.toSpecies = new JLabel();
		this.fromSpecies = new JLabel();
		this.subject = new JTextField(40);
		this.message = new JTextArea(10,40);
		this.dateLabel = new JLabel();
		this.systemLabel = new JLabel();
		
		// Disabled fields keep the normal foreground colour, so read-only messages stay readable.
		// The subject uses the text area's colour.
		message.setDisabledTextColor(message.getForeground());
		message.setLineWrap(true);
		subject.setDisabledTextColor(message.getForeground());
		
		this.setLayout(new GridBagLayout());
		
		JPanel header = new JPanel();
		// GridLayout(1,2) splits the header into two equal halves: species on the left, date and
		// system on the right.
		header.setLayout(new GridLayout(1,2));
		JPanel leftHeader = new JPanel();
		leftHeader.setLayout(new GridBagLayout());
		JPanel rightHeader = new JPanel();
		rightHeader.setLayout(new GridBagLayout());
		
		LayoutUtils.addToGrid(this,header,1,1,2,1,
					GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST,
					1.0,0.0,0,10,0,10);
		
		header.add(leftHeader);
		header.add(rightHeader);
		
		LayoutUtils.addToGrid(leftHeader, new JLabel("To Species"), 1, 1, 1, 1,
					0,0,0,0);				
		LayoutUtils.addToGrid(leftHeader, toSpecies, 2, 1, 1, 1,
					GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST,
					1.0,0.0,0,10,0,10);
		LayoutUtils.addToGrid(leftHeader, new JLabel("From Species"), 1, 2, 1, 1,
				0,0,0,0);				
		LayoutUtils.addToGrid(leftHeader, fromSpecies, 2, 2, 1, 1,
					GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST,
					1.0,0.0,0,10,0,10);
				
		LayoutUtils.addToGrid(rightHeader, new JLabel("RL Date"), 1, 1, 1, 1,
					0,0,0,0);				
		LayoutUtils.addToGrid(rightHeader, dateLabel, 2, 1, 1, 1,
					GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST,
					1.0,0.0,0,10,0,10);
		LayoutUtils.addToGrid(rightHeader, new JLabel("System"), 1, 2, 1, 1,
				0,0,0,0);				
		LayoutUtils.addToGrid(rightHeader, systemLabel, 2, 2, 1, 1,
					GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST,
					1.0,0.0,0,10,0,10);
				
		LayoutUtils.addToGrid(this, new JLabel("Subject"), 1, 5, 1, 1,
					2,10,0,0);
		LayoutUtils.addToGrid(this, subject, 2, 5, 1, 1,
					GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST,
					1.0,0.0,0,32,0,10);

		LayoutUtils.addToGrid(this, new JLabel("Message"), 1, 6, 1, 1,
					0,10,0,0);
		// Only the message scroll pane fills BOTH ways, so it is the part that grows with the
		// panel.
		LayoutUtils.addToGrid(this, new JScrollPane(message), 1, 7, 2, 1,
					GridBagConstraints.BOTH,GridBagConstraints.NORTHWEST,1.0,1.0,
					0,10,0,10);
		
		this.setMinimumSize(new Dimension(200,200));
	}
	
	/**
	 * Clear the message in the view
	 */
	public final void clear() {
		// Disables editing and empties every field; getMessage() afterwards yields ids of 0 and
		// empty strings.
		subject.setEnabled(false);
		message.setEnabled(false);
		
		fromSpeciesId = 0;
		toSpeciesId = 0;
		toSpecies.setText("");
		fromSpecies.setText("");
		dateLabel.setText("");
		systemLabel.setText("");
		subject.setText("");
		message.setText("");
	}
	
	/**
	 * Set up a new message with no parent message.
	 * 
	 * @param fromId The id of the sending species
	 * @param fromSpecies The sending species
	 * @param toId The id of the receiving species
	 * @param toSpecies The receiving species
	 * @param system The system shown with the message
	 */
	public final void setNewMessage(int fromId, String fromSpecies, int toId, String toSpecies, String system) {
		// The date shown is today's date, not a parent's date. Subject and body start empty and
		// focus goes to the subject.
		String today = EmailMessage.formatDate(new Date());
		
		subject.setEnabled(true);
		message.setEnabled(true);
		
		toSpeciesId = toId;
		fromSpeciesId = fromId;
		
		this.toSpecies.setText(toSpecies);
		this.fromSpecies.setText(fromSpecies);
		this.dateLabel.setText(today);
		this.systemLabel.setText(system);
		this.subject.setText("");
		this.message.setText("");
		
		subject.requestFocus();
	}
	
	/**
	 * Load a parent message into this compose panel
	 * 
	 * @param parent The message serving as the parent for a response
	 * @param playerId The id of the player's species, which the response comes from
	 */
	public final void loadMessage(EmailMessage parent, int playerId) {
		// parent and its body must not be null; the body is tokenized directly.
		String today = EmailMessage.formatDate(new Date());
		StringBuffer buf = new StringBuffer();
		String msg = parent.getBody();
		
		StringTokenizer tok = new StringTokenizer(msg,"\n");
		// Quotes at most five lines. The loop breaks at i = 5 before taking a sixth token, so a
		// seventh line leaves tokens pending and adds the note. A body of exactly five lines gets
		// no note. StringTokenizer skips empty lines, so they are neither quoted nor counted.
		for (int i=0;tok.hasMoreTokens();i++) {
			if (i > 4) break;
			
			buf.append("\n>"+tok.nextToken());
		}
		if (tok.hasMoreTokens()) {
			buf.append("\n>...(remainder of text removed)");
		}
		
		subject.setEnabled(true);
		message.setEnabled(true);
		
		// The reply comes from the player's species: it goes back to the sender of a received
		// parent, and to the recipient of a parent the player sent.
		boolean sent = parent.getFromSpeciesId() == playerId;
		this.toSpecies.setText(sent ? parent.getToSpecies() : parent.getFromSpecies());
		this.fromSpecies.setText(sent ? parent.getFromSpecies() : parent.getToSpecies());
		toSpeciesId = sent ? parent.getToSpeciesId() : parent.getFromSpeciesId();
		fromSpeciesId = sent ? parent.getFromSpeciesId() : parent.getToSpeciesId();
		// The quoted header keeps the parent's date; the date label shows today.
		this.dateLabel.setText(today);
		this.systemLabel.setText(parent.getSystem());
		this.subject.setText(parent.getSubject());
		
		message.setText("\n>In response to your message of "+parent.getDate()+"\n>which began...."+
					"\n>"+buf.toString());
		message.requestFocus();
		// The caret goes to the start so typing begins above the quoted text.
		message.setCaretPosition(0);
	}

	/**
	 * Show this message in a read only mode
	 * 
	 * @param message The message to show in read only mode
	 */
	public final void showReadOnly(EmailMessage message) {
		// Both fields become read-only. The species ids keep whatever the previous call set.
		subject.setEnabled(false);
		this.message.setEnabled(false);
		
		this.toSpecies.setText(message.getToSpecies());
		this.fromSpecies.setText(message.getFromSpecies());
		this.dateLabel.setText(message.getDate());
		this.systemLabel.setText(message.getSystem());
		this.subject.setText(message.getSubject());
		this.message.setText(message.getBody());
	}
	
	/**
	 * Get a message object generated from this view
	 * 
	 * @return The message to send
	 */
	public final EmailMessage getMessage() {
		// Builds a new message from what the view shows now, including the date label text.
		EmailMessage message = new EmailMessage();
		
		message.setTo(toSpeciesId,this.toSpecies.getText());
		message.setFrom(fromSpeciesId,this.fromSpecies.getText());
		message.setDate(dateLabel.getText());
		message.setSubject(this.subject.getText());
		message.setSystem(systemLabel.getText());
		message.setBody(this.message.getText());
		
		return message;
	}
}
