/*
 * Frame for writing a message to another species, reused between messages rather than rebuilt.
 * openNewMessage or openMessage must come first: each stores the MailView, fills the
 * MessageComposePanel and shows the frame. The Send button runs send, which reads the panel's
 * message and checks subject and body in a fixed order, then runs a profanity filter; the first
 * failed check shows a warning and leaves the frame open for editing. Only a message that passes
 * every check goes to the MailView, after which the frame hides; Cancel just hides it.
 */
package com.ralmeria.dl.client.email;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.filter.ProfanityFilter;
import app.gui.LayoutUtils;

/**
 * Email composing frame
 * 
 *
 */
public class ComposeFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	private MessageComposePanel messagePanel;
	private JButton sendButton;
	private JButton cancelButton;
	private MailView mailView;
	
	/**
	 * Construct a new compose frame
	 */
	public ComposeFrame() {
		super();
			
		buildLayout();
	}
	
	
	/**
	 * Builds the overall layout for this window
	 */
	private void buildLayout() {
		setTitle("Inter Species Comms");
		setIconImage(IconLoader.getIcon());
		Container body = getContentPane();
		body.setLayout(new GridBagLayout());
		
		JPanel bodyPanel = new JPanel();
		bodyPanel.setLayout(new GridBagLayout());
		// The body panel gets weights 1.0 in both directions, so it takes all the frame's space,
		// inside a 10 px margin.
		LayoutUtils.addToGrid(body,bodyPanel,1,1,1,1,
					GridBagConstraints.BOTH,GridBagConstraints.NORTHWEST,
					1.0,1.0,
					10,10,10,10);
		
		messagePanel = new MessageComposePanel();
		// Grid rows 2, 10 and 12 only set top-to-bottom order; GridBagLayout leaves no space for
		// the unused rows in between.
		LayoutUtils.addToGrid(bodyPanel,messagePanel,1,2,2,1,
					GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTH,1.0,0.0,
					5,10,0,10);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());
		LayoutUtils.addToGrid(bodyPanel,buttonPanel,1,10,2,1,
					GridBagConstraints.NONE,GridBagConstraints.CENTER,0.0,0.0,
					0,10,0,10);
		
		sendButton = new JButton("Send");
		cancelButton = new JButton("Cancel");
		
		LayoutUtils.addToGrid(buttonPanel,sendButton,1,1,1,1,
					10,10,10,10);
		// The larger left inset keeps a 40 px gap between Send and Cancel.
		LayoutUtils.addToGrid(buttonPanel,cancelButton,2,1,1,1,
					10,40,10,10);
		
		// Each listener gets this frame and calls the static onSendClicked or onCancelClicked
		// hook.
		sendButton.addActionListener(new SendListener(this));
		cancelButton.addActionListener(new CancelListener(this));
		
		JLabel notice = new JLabel("<html>" +
					"<body><center>" +
					"<font color=\"red\">" +
					"The message will not be sent until orders are sent in.  It is only removed" +
					"<br>from the outbox when the next turn report confirms it was received." +
					"</font>" +
					"<br>" +
					"<font size=\"2\">" +
					"You can also send private messages through the Forums.<br>Keep these messages fun and short. (Complaints cause players to be removed)<br>We recommend that you do not share personal information, email addresses etc." +
					"</font>" +
					"</center>" +
					"</body>" +
					"</html>");
		notice.setBorder(BorderFactory.createLineBorder(Color.GRAY,5));
		
		JPanel noticePanel = new JPanel();
		noticePanel.add(notice);
		
		LayoutUtils.addToGrid(bodyPanel,noticePanel,1,12,2,1,
				GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTH,1.0,0.0,
				5,10,0,10);
		
		// pack sizes the frame to its contents' preferred sizes once, at construction.
		pack();
	}
	
	/**
	 * Open a new message
	 * 
	 * @param fromSpeciesId The id of the sending species
	 * @param fromSpecies The sending species
	 * @param toSpeciesId The id of the receiving species
	 * @param toSpecies The receiving species
	 * @param system The system shown with the message
	 * @param mailView The mail view that receives the message when sent
	 */
	public final void openNewMessage(int fromSpeciesId, String fromSpecies, int toSpeciesId, String toSpecies, String system, MailView mailView) {
		this.mailView = mailView;
		messagePanel.setNewMessage(fromSpeciesId,fromSpecies,toSpeciesId,toSpecies,system);
		// The button label is reset to "Send" every time the frame is opened.
		sendButton.setText("Send");
		
		setVisible(true);
	}
	
	public final void openMessage(EmailMessage message, int playerId, MailView mailView) {
		this.mailView = mailView;
		messagePanel.loadMessage(message, playerId);
		sendButton.setText("Send");
		
		setVisible(true);
	}
	
	/**
	 * Hide this frame
	 */
	private void hideFrame() {
		setVisible(false);
	}
	
	private void send() {
		EmailMessage message = messagePanel.getMessage();
		
		// The subject is trimmed, so a subject of only spaces counts as missing.
		if (message.getSubject().trim().length() == 0) {
			JOptionPane.showMessageDialog(this,"Please enter a subject before sending",
						"Subject missing",JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The length limit uses the untrimmed subject: a 95-character subject gives "too long by
		// 15 chars".
		if (message.getSubject().length() > 80) {
			JOptionPane.showMessageDialog(this,"The subject is too long by "+
						(message.getSubject().length() - 80)+" chars.",
						"Subject too long",JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (message.getBody().trim().length() == 0) {
			JOptionPane.showMessageDialog(this,"Your message is empty.\nPlease enter message text before sending.",
						"Text missing",JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Same rule for the body with a limit of 1500: a 1520-character body is reported as too
		// large by 20.
		if (message.getBody().length() > 1500) {
			JOptionPane.showMessageDialog(this,"Your message is too large by "+
					(message.getBody().length() - 1500)+".\n"+
					"Please shorten the text before sending.", "Text too large", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// The subject is filtered before the body, and the found words are read right after the
		// failed check, so the warning lists the words from that text.
		ProfanityFilter filter = new ProfanityFilter();
		if (!filter.isClean(message.getSubject())) {
			String words = filter.getFoundWords();
			
			JOptionPane.showMessageDialog(this,"Your subject seems to contain 'rude' content.\n"+
					"NOTICE: Players who cause offense will be deleted from the game at the discretion of admin.\n" +
					" \n" +
					"Please note that this rude filter is very simple and often wrong.\n"+
					"It found the following content which must be changed:\n"+words, 
					"Content may be inappropriate",JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (!filter.isClean(message.getBody())) {
			String words = filter.getFoundWords();
			
			JOptionPane.showMessageDialog(this,"Your message seems to contain 'rude' content.\n"+
					"NOTICE: Players who cause offense will be deleted from the game at the discretion of admin.\n" +
					" \n" +
					"Please note that this rude filter is very simple and often wrong.\n"+
					"It found the following content which must be changed:\n"+words, 
					"Content may be inappropriate",JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// mailView must have been set by openNewMessage() or openMessage() first; otherwise this throws
		// NullPointerException.
		mailView.sendMessage(message);
		
		// The frame hides only after a successful send; its contents stay until the next open call
		// refills the panel.
		hideFrame();
	}
	
	private void cancel() {
		// Cancelling leaves the typed text in the panel, but both open methods overwrite it.
		hideFrame();
	}


	/**
	 * Called by the send button listener
	 */
	static final void onSendClicked(ComposeFrame frame) {
		// Static hook through which the send button listener reaches the private send method.
		frame.send();
	}


	/**
	 * Called by the cancel button listener
	 */
	static final void onCancelClicked(ComposeFrame frame) {
		frame.cancel();
	}
	
}
