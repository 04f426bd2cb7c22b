/*
 * Holds one grid cell's edge coordinates for a border renderer, with the midpoint precomputed
 * once.
 */
package com.ralmeria.darklight.design;

public class CellRect {
  int left, right, bottom, top, centerX, centerY;
  final BorderRenderer renderer;

  public CellRect(BorderRenderer renderer, int left, int right, int bottom,
      int top) {
    this.renderer = renderer;
    this.left = left;
    this.right = right;
    this.bottom = bottom;
    this.top = top;
    // The halves use integer division, so odd spans round down: left 0 and right 5 give centerX 2.
    this.centerX = left + ((right - left) / 2);
    this.centerY = bottom + ((top - bottom) / 2);
  }
}
