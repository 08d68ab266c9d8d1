import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Helpers shared by the font and file classes. */
public class hxshared
{
  public static void gc()
  {
    System.gc();
  }

  // Inverts the colour of every pixel in the rectangle of the mutable image, keeping its alpha.
  public static void InvertPixels(int x, int y, int width, int height, Image image, Graphics g)
  {
    int[] row = new int[width];
    for (int j = y; j < y + height; j++)
    {
      image.getRGB(row, 0, width, x, j, width, 1);
      for (int i = 0; i < width; i++)
        row[i] ^= 0xFFFFFF;
      g.drawRGB(row, 0, width, x, j, width, 1, true);
    }
  }
}
