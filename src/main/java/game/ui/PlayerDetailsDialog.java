/*
 * Modal form for the player's name, race name, email, motto and password. loadDetails fills the
 * fields from a PlayerInfo, with the motto falling back to the Player's own, then packs and shows;
 * being modal, setVisible blocks the caller until the dialog is hidden. readDetails and the
 * trimmed getters read the edited values back, and the static accessors give this package's OK,
 * Cancel and close listeners the fields and owning window.
 */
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
import game.model.Player;

public class PlayerDetailsDialog extends JDialog {
	static final long serialVersionUID = 1L;
	private GameWindow gameWindow;
	private JTextField nameField;
	private JTextField emailField;
	private JTextField mottoField;
	private JTextField passwordField;
	private JTextField raceNameField;

	public PlayerDetailsDialog( GameWindow gameWindow ) {
		super( gameWindow, "Update your details", true );
		this.gameWindow = gameWindow;

		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		getContentPane().add( mainPanel );
		GridBagLayout gbl = new GridBagLayout();
		mainPanel.setLayout( gbl );

		// Rows of mainPanel start at 1 and currentY moves on after each add, so the heading, field
		// panel, separator, note and button panel take rows 1 to 5.
		int currentY = 1;

		JLabel label = LabelFactory.createLabel(
			"Please update your details below"
		);
		GridBagHelper.addToGrid(
			mainPanel, label,
			1, currentY++,
			1, 1,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			1.0, 0
		);

		// Every field is 25 columns wide.
		nameField = new JTextField( 25 );
		emailField = new JTextField( 25 );
		mottoField = new JTextField( 25 );
		passwordField = new JTextField( 25 );
		raceNameField = new JTextField( 25 );

		JPanel fieldPanel = new JPanel();
		GridBagHelper.addToGrid( mainPanel, fieldPanel,
			1, currentY++,
			1, 1,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			1.0, 0
		);
		fieldPanel.setLayout( gbl );

		// Inside fieldPanel, labels sit in column 1 and their fields in column 2, one pair per row.
		int fy = 1;
		GridBagHelper.addToGrid(
			fieldPanel, LabelFactory.createLabel( "Your name" ),
			1, fy, 1, 1
		);
		GridBagHelper.addToGrid(
			fieldPanel, nameField,
			2, fy, 1, 1
		);
		fy++;

		GridBagHelper.addToGrid(
			fieldPanel, LabelFactory.createLabel( "Race Name" ),
			1, fy, 1, 1
		);
		GridBagHelper.addToGrid(
			fieldPanel, raceNameField,
			2, fy, 1, 1
		);
		fy++;

		GridBagHelper.addToGrid(
			fieldPanel, LabelFactory.createLabel( "Your email" ),
			1, fy, 1, 1
		);
		GridBagHelper.addToGrid(
			fieldPanel, emailField,
			2, fy, 1, 1
		);
		fy++;

		GridBagHelper.addToGrid(
			fieldPanel, LabelFactory.createLabel( "Race motto" ),
			1, fy, 1, 1
		);
		GridBagHelper.addToGrid(
			fieldPanel, mottoField,
			2, fy, 1, 1
		);
		fy++;

		GridBagHelper.addToGrid(
			fieldPanel, LabelFactory.createLabel( "A password " ),
			1, fy, 1, 1
		);
		GridBagHelper.addToGrid(
			fieldPanel, passwordField,
			2, fy, 1, 1
		);

		// The note is built before the separator but added after it, so the separator lands on row
		// 3 and the note on row 4.
		JLabel noteLabel = LabelFactory.createLabel(
			"<html><body>"
			+ "<p>"
			+ "When you send in your orders the server will update them."
			+ "</p></body></html>"
		);
		// The Insets leave 10 pixels above and below the separator.
		GridBagHelper.addToGrid(
			mainPanel, new JSeparator(),
			1, currentY++,
			1, 1,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			1.0, 0,
			0, 0,
			new Insets( 10, 0, 10, 0 )
		);
		GridBagHelper.addToGrid(
			mainPanel, noteLabel,
			1, currentY++,
			1, 1,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			1.0, 0
		);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10,10,0,10));
		buttonPanel.setForeground( GameWindow.PALE_CYAN );
		GridBagHelper.addToGrid(
			mainPanel, buttonPanel,
			1, currentY++,
			1, 1,
			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
			1.0, 0
		);

		JButton okButton = new JButton( "OK" );
		buttonPanel.add( okButton );
		// OK goes to ApplyListener and Cancel to ClearFieldsActionListener, each given this
		// dialog.
		okButton.addActionListener( new ApplyListener( this ) );

		JButton cancelButton = new JButton( "Cancel" );
		buttonPanel.add( cancelButton );
		cancelButton.addActionListener( new ClearFieldsActionListener( this ) );

		addWindowListener( new PlayerDetailsWindowListener( this ) );
		// Packed once here so the dialog has a size before its first loadDetails, which packs
		// again.
		pack();
	}

	public final void loadDetails( PlayerInfo playerInfo, Player player ) {
		// A null playerInfo blanks the name, email, password and race name fields; the motto field
		// keeps what it held.
		if( playerInfo != null ) {
			nameField.setText( playerInfo.getPlayerName() );
			emailField.setText( playerInfo.getEmail() );
			mottoField.setText( playerInfo.getBanner() );

			// The Player's motto is used only when the report's banner is null or blank after
			// trimming, e.g. a banner of "  " shows the Player's motto; with a null player the
			// banner text stays.
			if( player != null && (playerInfo.getBanner()==null || playerInfo.getBanner().trim().length() == 0) ) {
				mottoField.setText( player.getMotto() );
			}

			passwordField.setText( playerInfo.getPassword() );
			raceNameField.setText( playerInfo.getRaceName() );
		}
		else {
			nameField.setText( "" );
			emailField.setText( "" );
			passwordField.setText( "" );
			raceNameField.setText( "" );
		}
		// Packing again lets the dialog grow to fit the loaded text before the modal setVisible
		// blocks.
		pack();
		setVisible( true );
	}

	public final PlayerInfo readDetails() {
		// Builds a new PlayerInfo from the trimmed field values on each call; the remaining
		// arguments are the same constants every time.
		return new PlayerInfo(
			0,
			null,
			null,
			getName(),
			getMotto(),
			getRaceName(),
			getEmail(),
			getPassword(),
			true,
			false
		);
	}

	public final String getName() {
		// Each getter trims surrounding whitespace, so " abc " comes back as "abc".
		return nameField.getText().trim();
	}

	public final String getEmail() {
		return emailField.getText().trim();
	}

	public final String getMotto() {
		return mottoField.getText().trim();
	}

	public final String getPassword() {
		return passwordField.getText().trim();
	}

	public final String getRaceName() {
		return raceNameField.getText().trim();
	}

	//commands

	public final void hideDialog() {
		// Only hides; the dialog and its field contents remain for the next loadDetails.
		setVisible( false );
	}

	//others

	static final GameWindow gameOf( PlayerDetailsDialog dialog ) {
		return dialog.gameWindow;
	}

	/**
	 * These static accessors hand this package's listener classes the dialog's text fields.
	 */
	static final JTextField nameFieldOf( PlayerDetailsDialog dialog ) {
		return dialog.nameField;
	}

	static final JTextField emailFieldOf( PlayerDetailsDialog dialog ) {
		return dialog.emailField;
	}

	static final JTextField mottoFieldOf( PlayerDetailsDialog dialog ) {
		return dialog.mottoField;
	}

	static final JTextField passwordFieldOf( PlayerDetailsDialog dialog ) {
		return dialog.passwordField;
	}

	static final JTextField raceNameFieldOf( PlayerDetailsDialog dialog ) {
		return dialog.raceNameField;
	}
}
