import static org.junit.Assert.*;
import java.lang.reflect.Method;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;

public class TMyMIDletTest
{
  // Counts the pixels of a colour in rows y to y + height of the image.
  private static int Count(Image img, int y, int height, int color)
  {
    int[] rgb = new int[img.getWidth() * height];
    img.getRGB(rgb, 0, img.getWidth(), 0, y, img.getWidth(), height);
    int n = 0;
    for (int i = 0; i < rgb.length; i++)
      if ((rgb[i] & 0xFFFFFF) == color) n++;
    return n;
  }

  @Test
  public void ShowsSampleLineNormalAndNegative() throws Exception
  {
    Canvas canvas = TMyTestFonts.Boot();
    Image img = Image.createImage(canvas.getWidth(), canvas.getHeight());
    Method paint = Canvas.class.getDeclaredMethod("paint", Graphics.class);
    paint.setAccessible(true);
    paint.invoke(canvas, img.getGraphics());

    TMyPngFont font = new TMyPngFont(TMyMIDlet.FontName, (byte) 0, false, (byte) 0, false);
    int h = font.height, band = img.getWidth() * h;
    int text = Count(img, 2, h, font.textColor);
    assertTrue(text > 50);
    assertEquals(band, text + Count(img, 2, h, font.backgroundColor));
    // The negative line has the same glyphs, in the background colour on the text colour.
    assertEquals(text, Count(img, h + 6, h, font.backgroundColor));
    assertEquals(band, text + Count(img, h + 6, h, font.textColor));
  }
}
