/*
 * Non-modal yes/no dialog that asks the player to confirm breaking up or self-destructing a ship.
 * open picks the title and wording from whether the ship is in combat, stores the ship and shows
 * the dialog. The button and window listeners reach the stored ship and owning window only through
 * the static shipOf and gameOf accessors, so open has to run before any of their events can use a
 * ship.
 */
package game.ui;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.gui.LayoutUtils;
import app.widgets.LabelFactory;
import game.model.ShipDesign;

public class DestructionConfirmDialog extends JDialog {
	static final long serialVersionUID = 1L;

	private GameWindow gameWindow;
	/**
	 * Set by open and read by the listeners through shipOf; null until the first open.
	 */
	private ShipDesign ship;

	private JLabel messageLabel;
	private JButton noButton;

	public DestructionConfirmDialog(GameWindow gameWindow) {
		// The false argument makes the dialog non-modal, so open returns as soon as it is shown
		// and the game window stays usable.
		super( gameWindow, "Destruction Confirm", false );
		this.gameWindow = gameWindow;

		getContentPane().setLayout( new GridBagLayout() );

		Container pane = getContentPane();

		// A single space gives the label a height before open supplies the real text.
		messageLabel = new JLabel( " " );

		LayoutUtils.addToGrid(
			pane, messageLabel,
			1, 0,
			1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
			1.0, 0,
			5, 5, 5, 5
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

		JButton button = new JButton( "Yes" );
		button.addActionListener( new OkDialogListener( this ) );
		buttonPanel.add( button );

		// Twenty-pixel gap between the Yes and No buttons.
		buttonPanel.add(Box.createHorizontalStrut(20));

		noButton = new JButton( "No" );
		noButton.addActionListener( new CancelActionListener( this ) );
		buttonPanel.add( noButton );

		// Closing the window goes through DestructionWindowListener, which also clears the ship's
		// selection before hiding.
		addWindowListener( new DestructionWindowListener(this) );
	}

	public final void open( ShipDesign ship ) {
		// In combat the wording and title switch to breaking up and salvaging; otherwise self
		// destruction is offered.
		if( ship.isInCombat() ) {
			setTitle( "Break up and salvage" );
			messageLabel.setText( "<html><body>Are you sure that you want<br>break up and salvage your loyal<br> Ship: "+ship.getTitle()+"</body></html>" );
		}
		else {
			setTitle( "Destruction Confirm" );
			messageLabel.setText( "<html><body>Are you sure that you want<br>to self destruct your loyal<br> Ship: "+ship.getTitle()+"</body></html>" );
		}
		this.ship = ship;
		setVisible( true );
	}

	@Override
	public final void addNotify() {
		super.addNotify();
		pack();
		LayoutUtils.centerWindowOn( this, gameWindow );
	}

	static final ShipDesign shipOf( DestructionConfirmDialog dialog ) {
		return dialog.ship;
	}

	static final GameWindow gameOf( DestructionConfirmDialog dialog ) {
		return dialog.gameWindow;
	}
}
