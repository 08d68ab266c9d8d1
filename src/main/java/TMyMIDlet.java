/*
 * At start-up loads the bundled font, plus a negative copy when the font file supports one, then
 * shows a canvas that paints the sample text normally and, beneath it, in negative; a font that
 * fails to load aborts the start.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/** Opens the font shipped in the JAR and shows a line of sample text, normal and negative. */
public class TMyMIDlet extends MIDlet
{
  static final String FontName = "/fonts/sans.fnt";
  static final String SampleText = "Hello, world! 0123";
  private TMyPngFont font;
  private TMyPngFont negativeFont;

  protected void startApp() throws MIDletStateChangeException
  {
    try
    {
      font = new TMyPngFont(FontName, (byte) 0, false, (byte) 0, false);
      if (TMyPngFont.DoesSupportNegative(FontName))
        negativeFont = new TMyPngFont(FontName, (byte) 0, false, (byte) 0, true);
    }
    catch (Exception e)
    {
      // Throwing here leaves startApp before setCurrent, so the canvas is never shown with a null
      // font.
      throw new MIDletStateChangeException(FontName);
    }

    Display.getDisplay(this).setCurrent(new Canvas()
    {
      protected void paint(Graphics g)
      {
        g.setColor(font.backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        font.DrawText(g, 2, 2, SampleText);
        if (negativeFont != null)
        {
          // DrawText leaves the clip on its last glyph.
          g.setClip(0, 0, getWidth(), getHeight());
          g.setColor(negativeFont.backgroundColor);
          // The normal line spans y 2 to font.height + 2, so this band starts two pixels lower, is
          // four pixels taller than the font, and puts its text two pixels inside at font.height +
          // 6.
          g.fillRect(0, font.height + 4, getWidth(), negativeFont.height + 4);
          negativeFont.DrawText(g, 2, font.height + 6, SampleText);
        }
      }
    });
  }

  protected void pauseApp()
  {
  }

  protected void destroyApp(boolean unconditional)
  {
  }
}
