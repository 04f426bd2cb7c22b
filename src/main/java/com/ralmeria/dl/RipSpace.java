/*
 * Applet that shows a black "Initialising... / Please wait" screen until a GameWindow is handed in
 * through setClient, then paints a logo image stretched over its whole area. The gameWindow field
 * is the shared state: setClient fills it, destroy hides and clears it, and paint and mousePressed
 * both branch on whether it is null. main runs a GameLauncher first and creates, initialises and
 * starts an instance only when the static ready flag is true.
 */
package com.ralmeria.dl;

import game.ui.GameLauncher;
import game.ui.GameWindow;
import game.ui.HelpFrame;

import com.ralmeria.dl.images.ImageMan;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JApplet;

/**
 * Applet entry point of the client; it can also be started through main()
 */
public class RipSpace extends JApplet implements MouseListener {

	static final long serialVersionUID = 1L;
	
	private GameWindow gameWindow;

	private static RipSpace instance;
	
	public static final void main(String argv[]) {
		GameLauncher launcher = new GameLauncher(null);
		launcher.launch();

		if(ready) {
			instance = new RipSpace();
			instance.init();
			instance.start();
		}
	}

	private static boolean ready = false;
	
	/**
	 * main applet method
	 *
	 */
	public final void init() {
		// getAppletInfo returns several lines, so the console shows a multi-line banner.
		System.out.println(getAppletInfo());
		GameWindow.loadImages(this);
		ImageMan.getInstance();
		this.logo = ImageMan.getLoadedImage(100);
		// A launcher is created only while no client window has been set yet.
		if (gameWindow == null) {
			new GameLauncher(this);
		}
		
		// Registered last, so clicks are handled only once images and the logo are in place.
		this.addMouseListener(this);
	}

	public final void start() {
		repaint();
	}

	public final void setClient(GameWindow window) {
		System.out.println("Initialisation complete");
		// From here on, paint draws the logo instead of the waiting text, and mouse presses show
		// this window.
		gameWindow = window;
		repaint();
	}
	
	public final void destroy() {
		// Hiding before dropping the reference matters: once the field is null, mousePressed and
		// paint treat the client as not yet set.
		if (gameWindow!=null) {
			gameWindow.setVisible(false);
		}
		gameWindow = null;
	}
	
	private Image logo = null;
	
	/**
	 * Paints a waiting message until the client is set, then the logo
	 * @param g java.awt.Graphics object to be used with this call
	 */
	public final void paint(Graphics g) {
		// A null Graphics draws nothing and returns.
		if (g==null) {
			return;
		}

		Dimension dd = this.getSize();
		if (this.gameWindow==null) {
			g.setColor(Color.black);
			g.fillRect(0, 0, dd.width, dd.height);
			g.setColor(Color.white);
			FontMetrics fm = g.getFontMetrics();

			String lbl = "Initialising...";
			int lblLength = fm.stringWidth(lbl);

			g.drawString(lbl, (dd.width-lblLength)/2,
					(dd.height/2)-20);

			lbl = "Please wait";
			lblLength = fm.stringWidth(lbl);
			
			g.drawString(lbl, (dd.width-lblLength)/2, 
					(dd.height/2)+20);
		} else {
			// If the logo image was not loaded, nothing is drawn once the client is set.
			if (logo!=null) {
				g.drawImage(logo, 0, 0, dd.width, dd.height, this);
			}
		}	
	}
	
	public final String getAppletInfo() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("RipSpace Client, version ");
		// The version number comes from the two HelpFrame fields, joined with a dot.
		sb.append(HelpFrame.versionMajor).append('.').append(HelpFrame.versionMinor).append('\n');
		sb.append("Copyright (c) 2007 by Nebula Works, all rights reserved.").append('\n');
		sb.append("First released 2006").append('\n');
		sb.append("web site: http://www.nebula-works.example/");
		
		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public final void mousePressed(MouseEvent e) {
		// Presses before setClient are ignored; after it, every press shows the game window again,
		// even if it was closed.
		if (gameWindow==null) {
			return;
		}
		gameWindow.setVisible(true);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public final void mouseEntered(MouseEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public final void mouseExited(MouseEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public final void mouseReleased(MouseEvent e) {
		// does nothing
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public final void mouseClicked(MouseEvent e) {
		// does nothing
	}
	
}
