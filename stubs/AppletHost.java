/*
 * AppletHost: does the part of the applet's host (a browser or appletviewer, neither of which is
 * available here) for com.ralmeria.dl.RipSpace, and no more: it puts the applet in a frame and
 * calls init() and start(). The applet then shows its waiting text, starts the game window in
 * applet mode and shows the logo; a click on it shows the game window. It is an example, not part
 * of the client, so it is kept out of the jar.
 *
 * Run from the project folder, after mvn -q compile:
 *   java -cp target/classes stubs/AppletHost.java
 */

import com.ralmeria.dl.RipSpace;

import javax.swing.JFrame;

public class AppletHost {

	public static void main(String[] args) {
		RipSpace applet = new RipSpace();
		JFrame frame = new JFrame("RipSpace applet");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(applet);
		frame.setSize(400, 300);
		frame.setVisible(true);
		applet.init();
		applet.start();
	}
}
