package game.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowRestartListener implements ActionListener {

    final GameWindow owner;

    ShowRestartListener(GameWindow owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        // Uses the coordinate stored when the popup menu opened, not the event location.
        GameWindow.invokeSelectCoord(owner, GameWindow.getPopupCoordOf(owner));
    }
}
