package game.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.gui.LayoutUtils;
import app.report.PlayerInfo;
import app.widgets.GridBagHelper;
import app.widgets.LabelFactory;

/**
 * This dialog is displayed when a player restarts the game.  It asks for
 * the name and the motto of the new race.
 */
public class RestartDialog extends JDialog {

	static final long serialVersionUID = 1;
	private GameWindow owner;
	private JTextField mottoField;
	private JTextField nameField;
	private PlayerInfo details;

	/**
	 * Create a new RestartDialog
	 * @param owner the frame which owns this dialog
	 */
	public RestartDialog(GameWindow owner) {

		// Modal, so display() does not return until the dialog is hidden again by dismiss() or by
		// the window listener.
		super(owner, "Restart the game", true);		
		this.owner = owner;


		JPanel content = new JPanel();
		getContentPane().add(content);
		GridBagLayout grid = new GridBagLayout();
		content.setLayout(grid);
		
		// Grid positions start at 1. The content panel holds the heading, the field panel, the
		// help text and the buttons in rows 1 to 4.
		GridBagHelper.addToGrid(content, LabelFactory.createLabel("Enter your new race details"), 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 0f, 0f, 0, 0, new Insets(10, 10, 0, 0));
		
		mottoField = new JTextField(25);
		nameField = new JTextField(25);

		
		JPanel fields = new JPanel();
		GridBagHelper.addToGrid(content, fields, 1, 2, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 1, 0);
		fields.setLayout(grid);
		
		// Only rows 2 and 4 of the field panel are used. The numbers just order the rows, and an
		// empty grid row takes no space.
		GridBagHelper.addToGrid(fields, LabelFactory.createLabel("New Race Name"), 1, 2, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 0f, 0f, 0, 0, new Insets(10,10,0,0));
		GridBagHelper.addToGrid(fields, nameField, 2, 2, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 1, 0, 0, 0, new Insets(10,10,0,10));
		GridBagHelper.addToGrid(fields, LabelFactory.createLabel("New Race motto"), 1, 4, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 0f, 0f, 0, 0, new Insets(10,10,0,0));
		GridBagHelper.addToGrid(fields, mottoField, 2, 4, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 1, 0, 0, 0, new Insets(10,10,10,10));
		
		GridBagHelper.addToGrid(content, LabelFactory.createLabel("<html><body><p>Enter your new race details above and then<br> send in your orders as normal.  All your ships will<br> self destruct and a new race will be created for you.</p></body></html>"), 1, 3, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 0f, 0f, 0, 0, new Insets(0, 10, 10, 10));
		
		JPanel buttons = new JPanel();
		LayoutUtils.addToGrid(content, buttons, 1, 4, 1, 1, 2, 11, 1, 0, 0, 10, LabelFactory.defaultColumns, 10);
		
		JButton ok = new JButton("OK");
		buttons.add(ok);
		ok.addActionListener(new RestartOkListener(this));
	
		JButton cancel = new JButton("Cancel");
		buttons.add(cancel);
		cancel.addActionListener(new ClearFormListener(this));
		
		addWindowListener(new WindowCloseAdapter(this));
		pack();
		
	}

	/**
	 * Display this dialog
	 * @param details the information on the player to prompt for
	 */
	public final void display(PlayerInfo details) {
		// details must not be null, because it is read straight away to prefill both fields.
		this.details = details;
		
		mottoField.setText(details.getBanner());
		nameField.setText(details.getRaceName());
		
		// Packed again before the blocking setVisible call, so the size follows the current
		// preferred sizes.
		pack();
		setVisible(true);	
	}
	
	/**
	 * the motto as entered by the player for a new race
	 */
	public final String getMotto() {
		// Leading and trailing blanks are dropped, so a motto of only spaces comes back as an
		// empty string.
		return mottoField.getText().trim();
	}
	
	
	/**
	 * Get the details the player entered in for his new race name
	 * @return the name of the new race being specified
	 */
	public final String getNameText() {
		return nameField.getText().trim();
	}

	/**
	 * Dismiss the dialog
	 */
	public final void dismiss() {
		setVisible(false);
	}

	/**
	 * These static accessors let listeners in this package reach the private fields.
	 */
	static final GameWindow getOwner(RestartDialog restartDialog) {
		return restartDialog.owner;
	}

	static final JTextField getMottoField(RestartDialog restartDialog) {
		return restartDialog.mottoField;
	}

	static final JTextField getNameField(RestartDialog restartDialog) {
		return restartDialog.nameField;
	}

}
