/*
 * Swaps exact RGB matches while ignoring alpha: the yellow key keeps its RGB with alpha zero, so
 * it turns transparent, the black, red and blue keys become the three replacement colours, and any
 * other pixel passes through unchanged.
 */
package R;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

public class ColorKeyFilter extends RGBImageFilter
  {
  private int yellowKey;
  private int blackKey;
  private int redKey;
  private int blueKey;
  private int blackReplacement;
  private int redReplacement;
  private int blueReplacement;

  public ColorKeyFilter(Color yellow, Color black, Color red, Color blue, Color blackReplacement, Color redReplacement, Color blueReplacement)
    {
    super();
    // The result never depends on x or y, so the filter may be applied to index colour model
    // entries rather than to each pixel.
    canFilterIndexColorModel = true;
    yellowKey = yellow.getRGB() & 0xFFFFFF;
    blackKey = black.getRGB() & 0xFFFFFF;
    redKey = red.getRGB() & 0xFFFFFF;
    blueKey = blue.getRGB() & 0xFFFFFF;
    this.blackReplacement = blackReplacement.getRGB() & 0xFFFFFFFF;
    this.redReplacement = redReplacement.getRGB() & 0xFFFFFFFF;
    this.blueReplacement = blueReplacement.getRGB() & 0xFFFFFFFF;
    }

  @Override
  public final int filterRGB(int x, int y, int rgb)
    {
    // Alpha is masked off so that a key matches whatever the pixel's opacity.
    int rgbWithoutAlpha = rgb & 0xFFFFFF;

    // the yellow key becomes fully transparent
    if (rgbWithoutAlpha == yellowKey)
      return rgb & 0xFFFFFF;
    else if (rgbWithoutAlpha == blackKey)
      return blackReplacement;
    else if (rgbWithoutAlpha == redKey)
      return redReplacement;
    else if (rgbWithoutAlpha == blueKey)
      return blueReplacement;

    return rgb;
    }
  }
