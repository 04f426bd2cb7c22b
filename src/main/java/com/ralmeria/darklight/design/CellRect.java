package com.ralmeria.darklight.design;

/**
 * Pixel bounds of one grid cell, a centre point, and the renderer that owns it. The fields are
 * package-visible and mutable.
 */
public class CellRect {
  int left, top, right, bottom, centerX, centerY;
  final BorderRenderer renderer;

  public CellRect(BorderRenderer renderer, int left, int top, int right,
      int bottom) {
    this.renderer = renderer;
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.centerX = (int)(left + ((top - left) / 2));
    this.centerY = (int)(right + ((bottom - right) / 2));
  }
}
