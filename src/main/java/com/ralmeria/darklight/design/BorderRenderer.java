/*
 * Paints white outlines around the occupied cells of a component grid. paintBorders visits each
 * non-null cell, and drawBorder outlines each side whose neighbour is empty, splitting that side
 * at its midpoint. A half whose diagonal neighbour is occupied becomes a slanted line to that
 * neighbour, so diagonally touching cells share one joined outline. cellAt treats positions off
 * the grid as empty, so cells on the edge always get a border on that side.
 */
package com.ralmeria.darklight.design;

import java.awt.Color;
import java.awt.Graphics;

import game.model.Component2;

public class BorderRenderer {
	private int gap;
	private int tileSize;
	private Component2[][] cells;

	public BorderRenderer(Component2[][] cells, int gap,
			int tileSize) {
		this.cells = cells;
		this.tileSize = tileSize;
		this.gap = gap;
	}

	public final void paintBorders(Graphics g) {
		if ((g == null) || (cells == null)) {
			return;
		}
		// Row length is taken from the first row, so every row must be at least that long.
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[0].length; j++) {
				if (cells[i][j] != null) {
					drawBorder(g, i, j);
				}
			}
		}
	}

	/**
	 * Cell centres lie on a pitch of tileSize plus gap, offset by half a pitch, and the box
	 * reaches tileSize/2+1 each way. For example, tileSize 20, gap 4 and i 1 give centre 36, left
	 * 25 and right 47. Smaller j is higher on screen, since top is the centre minus the
	 * half-width.
	 */
	private CellRect rectFor(int i, int j) {
		int adj = (gap + tileSize) / 2;
		int iX = (tileSize + gap) * i + adj;
		int iY = (tileSize + gap) * j + adj;
		int w = tileSize / 2 + 1;

		int left = iX - w;
		int right = iX + w;
		int bottom = iY + w;
		int top = iY - w;
		return new CellRect(this, left, right, bottom, top);
	}

	public final void drawBorder(Graphics g, int i, int j) {
		CellRect iRect = rectFor(i, j);

		g.setColor(Color.white);

		// On the left side, each half is drawn straight only when the diagonal neighbour on that
		// half is empty.
		if (cellAt(i - 1, j) == null) {
			if (cellAt(i - 1, j - 1) != null) {
				CellRect aRect = rectFor(i - 1, j - 1);

				g.drawLine(aRect.centerX, aRect.bottom, iRect.left,
						iRect.centerY);
			} else {
				g.drawLine(iRect.left, iRect.top, iRect.left, iRect.centerY);
			}
			if (cellAt(i - 1, j + 1) != null) {
				CellRect aRect = rectFor(i - 1, j + 1);

				g.drawLine(aRect.centerX, aRect.top, iRect.left,
						iRect.centerY);
			} else {
				g.drawLine(iRect.left, iRect.centerY, iRect.left, iRect.bottom);
			}
		}
		g.setColor(Color.white);
		if (cellAt(i + 1, j) == null) {
			if (cellAt(i + 1, j - 1) != null) {
				CellRect aRect = rectFor(i + 1, j - 1);

				g.drawLine(aRect.centerX, aRect.bottom, iRect.right, iRect.centerY);
			} else {
				g.drawLine(iRect.right, iRect.top, iRect.right, iRect.centerY);
			}
			if (cellAt(i + 1, j + 1) != null) {
				CellRect aRect = rectFor(i + 1, j + 1);

				g.drawLine(aRect.centerX, aRect.top, iRect.right, iRect.centerY);
			} else {
				g.drawLine(iRect.right, iRect.centerY, iRect.right, iRect.bottom);
			}
		}
		// The top and bottom sides follow the same rule, using the diagonal left and right
		// neighbours.
		if (cellAt(i, j - 1) == null) {
			if (cellAt(i - 1, j - 1) != null) {
				CellRect aRect = rectFor(i - 1, j - 1);

				g.drawLine(aRect.right, aRect.centerY, iRect.centerX, iRect.top);
			} else {
				g.drawLine(iRect.left, iRect.top, iRect.centerX, iRect.top);
			}
			if (cellAt(i + 1, j - 1) != null) {
				CellRect aRect = rectFor(i + 1, j - 1);

				g.drawLine(iRect.centerX, iRect.top, aRect.left,
						aRect.centerY);
			} else {
				g.drawLine(iRect.centerX, iRect.top, iRect.right, iRect.top);
			}
		}
		if (cellAt(i, j + 1) == null) {
			if (cellAt(i - 1, j + 1) != null) {
				CellRect aRect = rectFor(i - 1, j + 1);

				g.drawLine(aRect.right, aRect.centerY, iRect.centerX, iRect.bottom);
			} else {
				g.drawLine(iRect.left, iRect.bottom, iRect.centerX, iRect.bottom);
			}
			if (cellAt(i + 1, j + 1) != null) {
				CellRect aRect = rectFor(i + 1, j + 1);

				g.drawLine(aRect.left, aRect.centerY, iRect.centerX, iRect.bottom);
			} else {
				g.drawLine(iRect.centerX, iRect.bottom, iRect.right, iRect.bottom);
			}
		}
		return;
	}

	public final Component2 cellAt(int i, int j) {
		if (i < 0) {
			return null;
		}
		if (i >= cells.length) {
			return null;
		}
		if (j < 0) {
			return null;
		}
		if (j >= cells[0].length) {
			return null;
		}
		return cells[i][j];
	}

}
