package game.ui;

import com.ralmeria.dl.RipSpace;

import java.awt.Image;

/**
 * This client simply runs the game
 */
public class GameLauncher implements Runnable {

	/**
	 * The game window
	 */
	private GameWindow window;
	/**
	 * The RipSpace shared with the game window
	 */
	private static RipSpace ripSpace;
	private Image image = null;
	/**
	 * A thread
	 */
	private Thread thread;

	/**
	 * Run the game
	 */
	public static final void main(String[] args) {

		new GameLauncher(null).launch();
		
	}
	
	/**
	 * Create a new GameLauncher
	 * @param   ripSpace       the RipSpace to be driven by the game
	 */
	public GameLauncher(RipSpace ripSpace) {
		
		// With null, no thread starts and the shared static RipSpace keeps its value. A later
		// non-null instance replaces it for every instance.
		if (ripSpace != null) {
			
			GameLauncher.ripSpace = ripSpace;

			thread = new Thread(this);
			thread.start();			
		}
	}
	
	public final void launch() {
		// This local shadows the static field and only supplies the info line printed below.
		RipSpace ripSpace = new RipSpace();
		System.out.println(ripSpace.getAppletInfo());
		window = new GameWindow(true, GameLauncher.ripSpace);
		window.setVisible(true);
		
	}

	/**
	 * Start this client acting as a thread
	 */
	public final void run() {
		window = new GameWindow(false, ripSpace);
		ripSpace.setClient(window);
	}
}
