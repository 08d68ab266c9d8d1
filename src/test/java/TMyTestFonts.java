/*
 * Starts TMyMIDlet once in a headless emulator and returns its canvas, and writes byte files and
 * generated fonts into target/test-classes so tests load them as resources by a leading-slash
 * name.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import org.microemu.MIDletBridge;

/** Boots TMyMIDlet headless and writes test files; glyph c of a test font is a block of gray c. */
public class TMyTestFonts
{
  public static final int Height = 2;
  private static Canvas canvas;

  public static int Width(int c)
  {
    // Widths cycle through 3 to 7; e.g. 'z' (122) is 3 + 2 = 5 wide.
    return 3 + c % 5;
  }

  public static synchronized Canvas Boot() throws Exception
  {
    if (canvas == null)
    {
      org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "TMyMIDlet"});
      // Polls up to 100 times at 100 ms for the MIDlet's canvas; after about ten seconds it gives
      // up and returns null.
      for (int i = 0; (canvas == null) && (i < 100); i++)
      {
        Thread.sleep(100);
        canvas = (Canvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
      }
    }
    return canvas;
  }

  public static String Write(String name, byte[] data) throws Exception
  {
    try (FileOutputStream out = new FileOutputStream("target/test-classes/" + name))
    {
      out.write(data);
    }
    return "/" + name;
  }

  // A negative image, where the font has one, holds gray 255 - c for glyph c.
  public static String WriteFont(String name, int type, boolean negativeImage) throws Exception
  {
    byte[] glyphs = Png(0), negative = Png(255);
    ByteBuffer b = ByteBuffer.allocate(248 + glyphs.length + negative.length).order(ByteOrder.LITTLE_ENDIAN);
    // The second field counts the bytes up to the end of the glyph PNG: 16 header bytes, 224
    // widths and a 4-byte length make 244; the allocation adds 4 for the negative length.
    b.putShort((short) 0x3401).putInt(244 + glyphs.length).put((byte) Height).put((byte) type).putInt(0).putInt(0xFFFFFF);
    for (int c = 0x20; c < 256; c++)
      b.put((byte) Width(c));
    b.putInt(glyphs.length).put(glyphs);
    if (negativeImage)
      b.putInt(negative.length).put(negative);
    return Write(name, java.util.Arrays.copyOf(b.array(), b.position()));
  }

  private static byte[] Png(int invert) throws Exception
  {
    BufferedImage img = new BufferedImage(200, 6 * Height, BufferedImage.TYPE_INT_RGB);
    int x = 0, y = 0;
    for (int c = 0x20; c < 256; x += Width(c++))
    {
      // Glyphs fill 200-pixel rows and wrap to the next Height band when the next one would
      // overflow.
      if (x + Width(c) > 200)
      {
        x = 0;
        y += Height;
      }
      for (int i = 0; i < Width(c) * Height; i++)
        img.setRGB(x + i % Width(c), y + i / Width(c), (invert ^ c) * 0x010101);
    }
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(img, "png", png);
    return png.toByteArray();
  }
}
