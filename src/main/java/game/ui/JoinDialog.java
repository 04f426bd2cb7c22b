package game.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import app.report.PlayerInfo;
import app.widgets.GridBagHelper;
import app.widgets.LabelFactory;

/**
 * This dialog is displayed when a player joins the game.  It asks for his
 * name, his email address, the name of the race and the race motto.
 * It also takes a password for subsequent access to the game.
 *
 */
public class JoinDialog extends JDialog {

	static final long serialVersionUID = 1;
	private GameWindow owner;
	private JTextField nameField;
	private JTextField emailField;
	private JTextField mottoField;
	private JTextField passwordField;
	private JTextField raceNameField;

	/**
	 * Create a new JoinDialog
	 * @param owner the frame which owns this dialog
	 */
	public JoinDialog(GameWindow owner) {

		// Modal, so setDetails() does not return until the dialog is hidden.
		super(owner, "Join the game", true);		
		this.owner = owner;


		JPanel content = new JPanel();
		content.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		getContentPane().add(content);
		GridBagLayout grid = new GridBagLayout();
		content.setLayout(grid);
		
		// Grid positions start at 1. The content panel stacks the heading, field panel, separator,
		// help text and buttons in rows 1 to 5.
		GridBagHelper.addToGrid(content, LabelFactory.createLabel("Please enter your details below"), 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 1, 0);
		
		nameField = new JTextField(25);
		emailField = new JTextField(25);
		mottoField = new JTextField(25);
		passwordField = new JTextField(25);
		raceNameField = new JTextField(25);
		
		JPanel fields = new JPanel();
		GridBagHelper.addToGrid(content, fields, 1, 2, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 1, 0);
		fields.setLayout(grid);
		
		GridBagHelper.addToGrid(fields, LabelFactory.createLabel("Your name"), 1, 1, 1, 1);
		GridBagHelper.addToGrid(fields, nameField, 2, 1, 1, 1);
		GridBagHelper.addToGrid(fields, LabelFactory.createLabel("Race Name"), 1, 2, 1, 1);
		GridBagHelper.addToGrid(fields, raceNameField, 2, 2, 1, 1);
		GridBagHelper.addToGrid(fields, LabelFactory.createLabel("Your email"), 1, 3, 1, 1);
		GridBagHelper.addToGrid(fields, emailField, 2, 3, 1, 1);
		GridBagHelper.addToGrid(fields, LabelFactory.createLabel("Race motto"), 1, 4, 1, 1);
		GridBagHelper.addToGrid(fields, mottoField, 2, 4, 1, 1);
		GridBagHelper.addToGrid(fields, LabelFactory.createLabel("A password "), 1, 5, 1, 1);
		GridBagHelper.addToGrid(fields, passwordField, 2, 5, 1, 1);
		
		// Swing's HTML rendering collapses the newline characters, so only the br tags break
		// lines.
		JLabel help = LabelFactory.createLabel("<html><body><p>To join the game you must send in the join order by either:\n"
				+ "<br><br> - using the 'file menu', 'send orders on-line' if connected to the internet\n"
				+ "<br> - using the 'file menu', 'copy out' the orders to paste into an email\n"
				+ "<br> - saving your orders to a file and emailing it in\n"
				+ "<br><br>If you are sending by email, send the email in plain text format \n"
				+ "<br>to orders@mail.example, subject should contain the word 'Orders'.\n"
				+ "</p></body></html>");
		
		
		GridBagHelper.addToGrid(content, new JSeparator(), 1, 3, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 1, 0, 0, 0, new Insets(10, 0, 10, 0));
		GridBagHelper.addToGrid(content, help, 1, 4, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 1, 0);
		
		JPanel buttons = new JPanel();
		buttons.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		buttons.setForeground(GameWindow.PALE_CYAN);
		GridBagHelper.addToGrid(content, buttons, 1, 5, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, 1, 0);
		
		JButton ok = new JButton("OK");
		buttons.add(ok);
		ok.addActionListener(new JoinOkListener(this));
	
		JButton cancel = new JButton("Cancel");
		buttons.add(cancel);
		cancel.addActionListener(new JoinCancelListener(this));
		
		addWindowListener(new JoinWindowListener(this));
		pack();
		
	}

	/**
	 * Set the details on the player and show the dialog.
	 * @param details the details to set, or null to clear the fields
	 */
	public final void setDetails(PlayerInfo details) {
		if (details != null) {
			nameField.setText(details.getPlayerName());
			emailField.setText(details.getEmail());
			mottoField.setText(details.getBanner());
			passwordField.setText(details.getPassword());
			raceNameField.setText(details.getRaceName());
		} else {
			nameField.setText("");
			emailField.setText("");
			passwordField.setText("");
			raceNameField.setText("");
		}
			
		// Packed before the blocking setVisible call, so the size follows the current preferred
		// sizes.
		pack();
		setVisible(true);
		
	}

	/**
	 * Check whether this dialog has all the information it needs
	 * @return true if it has
	 */
	public final boolean isComplete() {
		
		// The motto is optional. The other four fields must each hold at least one non-blank
		// character, so a field of only spaces counts as empty.
		if (nameField.getText().trim().length() > 0
				&& emailField.getText().trim().length() > 0
				&& passwordField.getText().trim().length() > 0
				&& raceNameField.getText().trim().length() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * @return the player info created from this join dialog
	 */
	public final PlayerInfo getDetails() {
		// A new object is built on every call from the trimmed field values. getName() here is the
		// override below, which returns the entered player name rather than the component name.
		return new PlayerInfo(0, null, null, getName(), getMotto(), getRaceName(), getEmail(), getPassword(), true, false);
	}
	
	/**
	 * @see java.awt.Component#getName()
	 */
	@Override
	public final String getName() {
		return nameField.getText().trim();
	}

	/**
	 * Get the email address from this dialog
	 * @return the email address entered
	 */
	public final String getEmail() {
		return emailField.getText().trim();
	}


	/**
	 * Get the motto from this dialog
	 * @return the race motto
	 */
	public final String getMotto() {
		return mottoField.getText().trim();
	}
	
	
	/**
	 * Get the password from this dialog
	 * @return the password entered
	 */
	public final String getPassword() {
		// Trimming also removes spaces at either end of the password, so "  pw " is returned as
		// "pw".
		return passwordField.getText().trim();
	}

	/**
	 * Get the name of the race entered
	 * @return the name of the race entered
	 */
	public final String getRaceName() {
		return raceNameField.getText().trim();
	}

	/**
	 * Dismiss the dialog
	 */
	public final void dismiss() {
		setVisible(false);
	}

	/**
	 * These static accessors let package listeners such as JoinCancelListener reach the private
	 * fields.
	 */
	static final GameWindow getOwner(JoinDialog joinDialog) {
		return joinDialog.owner;
	}

	static final JTextField getNameField(JoinDialog joinDialog) {
		return joinDialog.nameField;
	}

	static final JTextField getEmailField(JoinDialog joinDialog) {
		return joinDialog.emailField;
	}

	static final JTextField getMottoField(JoinDialog joinDialog) {
		return joinDialog.mottoField;
	}

	static final JTextField getPasswordField(JoinDialog joinDialog) {
		return joinDialog.passwordField;
	}

	static final JTextField getRaceNameField(JoinDialog joinDialog) {
		return joinDialog.raceNameField;
	}
	
}
