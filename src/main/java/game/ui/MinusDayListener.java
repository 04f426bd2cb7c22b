package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MinusDayListener implements ActionListener {

	/**
	 * The game window to listen to
	 */
	final GameWindow owner;

	/**
	 * Create a new MinusDayListener to listen to the given game window
	 * @param owner the window being listened to
	 */
	MinusDayListener(GameWindow owner) {
		this.owner = owner;
	}

	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	public final void actionPerformed(ActionEvent e) {
		// The event itself is ignored. Every action sets the owner's turn index to -1, whatever
		// the source.
		owner.setTurnIndex(-1);
	}

}
