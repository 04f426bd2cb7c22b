/*
 * Modal dialog for giving a ship a custom name. open records the ship and its player, prefills the
 * field and shows the dialog; OK leads to submit, which checks length and uniqueness, stores the
 * name on the ship's state and notifies the game window. cancelFromButton leads to clearName,
 * which blanks the custom name. The private commands are reachable from listeners only through the
 * two static bridges.
 */
package game.ui;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.gui.LayoutUtils;
import app.widgets.LabelFactory;
import game.model.Player;
import game.model.ShipDesign;

public class RenameShipDialog extends JDialog {
	static final long serialVersionUID = 1L;

    private GameWindow gameWindow;
	/**
	 * ship and player stay null until open; submit and clearName both rely on them.
	 */
	private ShipDesign ship;
	private Player player;

	private JLabel messageLabel;
	private JTextField nameField;

	public RenameShipDialog(GameWindow gameWindow) {
		super( gameWindow, "Rename a ship", true );
		this.gameWindow = gameWindow;

		getContentPane().setLayout( new GridBagLayout() );

		Container pane = getContentPane();

		messageLabel = new JLabel( "Enter the ship's new name below.\n \n" );

		LayoutUtils.addToGrid(
			pane, messageLabel,
			1, 0,
			1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
			1.0, 0,
			10, 10, 0, 10
		);

		nameField = new JTextField(20);

		LayoutUtils.addToGrid(
			pane, nameField,
			1, 1,
			1, 1,
			GridBagConstraints.NONE, GridBagConstraints.NORTH,
			1.0, 0,
			5, 10, 10, 10
		);

		JPanel buttonPanel = new JPanel();
		LayoutUtils.addToGrid(
			pane, buttonPanel,
			1, 2,
			1, 1,
			GridBagConstraints.NONE, GridBagConstraints.CENTER,
			0.0, 0,
			0, 10, LabelFactory.defaultColumns, 10
		);

		JButton button = new JButton( "OK" );
		button.addActionListener( new RenameOkListener( this ) );
		buttonPanel.add( button );

		cancelButton = new JButton( "Cancel" );
		cancelButton.addActionListener( new RenameCancelListener( this ) );
		buttonPanel.add( cancelButton );

		addWindowListener( new RenameWindowAdapter( this ));
	}

	public final void open( ShipDesign ship, Player player ) {
		setTitle( "Rename Ship " + ship.getTitle() );
		messageLabel.setText( "Enter the ship's new name below.\n \n" );
		this.ship = ship;
		this.player = player;
		// The ship's title is prefilled when no custom name is set or it is blank, e.g. a custom
		// name of " " shows the title instead.
		if( ship.getState().getCustomName()==null || ship.getState().getCustomName().trim().length()<1 ) {
			nameField.setText( ship.getTitle() );
		}
		else {
			nameField.setText( ship.getState().getCustomName() );
		}
		setVisible( true );
	}

	@Override
	public final void addNotify() {
		super.addNotify();
		pack();
		LayoutUtils.centerWindowOn( this, gameWindow );
	}

	//commands

	private void submit() {
		// Checks run in order on the trimmed text: over 30 characters, then empty, then already
		// taken for this player; e.g. a 31-character name shows the too-long message and the
		// dialog stays open.
		String name = nameField.getText().trim();
		if( name.length() > 30 ) {
			messageLabel.setText( "Enter the ship's new name below.\nName is too long.\n" );
		}
		else if( name.length() == 0 ) {
			messageLabel.setText( "Enter the ship's new name below.\nYou must enter a name.\n" );
		}
		else if( !player.isNameAvailable( name ) ) {
			messageLabel.setText( "Enter the ship's new name below.\nName is not unique, try another.\n");
		}
		else {
			// Only a name that passed every check is stored; selectionChanged is then called with
			// the ship before the dialog hides.
			ship.getState().setCustomName( name );
			gameWindow.selectionChanged( ship );
			setVisible( false );
		}
	}

	private void clearName() {
		// Blanking the custom name means the next open prefills the ship's title.
		ship.getState().setCustomName( "" );
		setVisible( false );
	}

	//others

	private JButton cancelButton;

	static final void submitFromButton( RenameShipDialog dialog ) {
		dialog.submit();
	}

	static final void cancelFromButton( RenameShipDialog dialog ) {
		dialog.clearName();
	}
}
