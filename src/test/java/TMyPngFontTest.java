/*
 * Checks TMyPngFont against generated fonts whose glyph c is a flat block of gray c, drawing onto
 * a red 100 by 8 image and comparing whole rows. Covers string and byte-range drawing, measuring,
 * negative mode, and code-page, case and accent remapping.
 */
import static org.junit.Assert.*;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

public class TMyPngFontTest
{
  private static final int Red = 0xFF0000;
  /**
   * Resource names of the two generated fonts: type 0 without a negative image, and type 1 with
   * one.
   */
  private static String plain, negative;

  @BeforeClass
  public static void WriteFonts() throws Exception
  {
    TMyTestFonts.Boot();
    plain = TMyTestFonts.WriteFont("plain.fnt", 0, false);
    negative = TMyTestFonts.WriteFont("negative.fnt", 1, true);
  }

  private static TMyPngFont Font(String name, int upperCase, boolean noAccents, int codePage, boolean pNegative) throws Exception
  {
    return new TMyPngFont(name, (byte) upperCase, noAccents, (byte) codePage, pNegative);
  }

  private static Image Blank()
  {
    Image img = Image.createImage(100, 8);
    Graphics g = img.getGraphics();
    g.setColor(Red);
    g.fillRect(0, 0, 100, 8);
    return img;
  }

  // The image must hold, at x 5 and y 3, the glyphs of codes (inverted: of 255 - code), and
  // nothing in the rows above and below.
  private static void AssertDrawn(Image img, int[] codes, boolean inverted)
  {
    // Lays the glyphs edge to edge from x 5 over red; e.g. 'A' is 65 and 3 + 65 % 5 = 3 wide, so
    // pixels 5 to 7 must be 0x414141.
    int[] expected = new int[100], row = new int[100];
    java.util.Arrays.fill(expected, Red);
    for (int i = 0, x = 5; i < codes.length; i++)
      for (int w = 0; w < TMyTestFonts.Width(codes[i]); w++)
        expected[x++] = (inverted ? 255 - codes[i] : codes[i]) * 0x010101;
    // With Height 2 this checks rows 2 to 5: rows 2 and 5 must stay red, rows 3 and 4 must equal
    // expected.
    for (int y = 2; y < 4 + TMyTestFonts.Height; y++)
    {
      img.getRGB(row, 0, 100, 0, y, 100, 1);
      for (int i = 0; i < 100; i++)
        assertEquals((y == 2) || (y == 3 + TMyTestFonts.Height) ? Red : expected[i], row[i] & 0xFFFFFF);
    }
  }

  @Test
  public void DrawsGlyphsInOrder() throws Exception
  {
    TMyPngFont font = Font(plain, 0, false, 0, false);
    // 'G' ends a row of the font image at exactly x 200; 'H', 'z' and 0xB9 lie in later rows.
    Image img = Blank();
    font.DrawText(img.getGraphics(), 5, 3, "AG\u0100Hz\u00B9");
    AssertDrawn(img, new int[] {'A', 'G', 'H', 'z', 0xB9}, false);

    byte[] text = {'x', 'A', 'H', (byte) 0xB9, 'x'};
    // Draws three bytes from offset 1; either boolean alone is expected to reverse their order.
    font.DrawText((img = Blank()).getGraphics(), 5, 3, text, 1, 3, false, false);
    AssertDrawn(img, new int[] {'A', 'H', 0xB9}, false);
    font.DrawText((img = Blank()).getGraphics(), 5, 3, text, 1, 3, true, false);
    AssertDrawn(img, new int[] {0xB9, 'H', 'A'}, false);
    font.DrawText((img = Blank()).getGraphics(), 5, 3, text, 1, 3, false, true);
    AssertDrawn(img, new int[] {0xB9, 'H', 'A'}, false);

    try
    {
      // Four bytes that form no font file must make the constructor throw.
      Font(TMyTestFonts.Write("bad.fnt", new byte[] {1, 2, 3, 4}), 0, false, 0, false);
      fail();
    }
    catch (Exception e)
    {
    }
  }

  @Test
  public void MeasuresWithFileWidths() throws Exception
  {
    TMyPngFont font = Font(plain, 0, false, 0, false);
    int az = TMyTestFonts.Width('A') + TMyTestFonts.Width('z');
    assertEquals(az, font.TextWidth(new byte[] {'A', 'z', (byte) 0xB9}, 2));
    assertEquals(az, font.TextWidth("A\u0100z"));
    assertEquals(TMyTestFonts.Width(0xB9), font.CharWidth((byte) 0xB9));
    // The font file gives widths only from 0x20 up, and 0x10 is expected to measure 0.
    assertEquals(0, font.CharWidth((byte) 0x10));
  }

  @Test
  public void DrawsNegative() throws Exception
  {
    String[] names = {plain, negative};
    for (int i = 0; i < names.length; i++)
    {
      // Whether or not the file holds a negative image, negative mode must give white on black and
      // glyphs of gray 255 - c.
      TMyPngFont font = Font(names[i], 0, false, 0, true);
      assertEquals(0xFFFFFF, font.textColor);
      assertEquals(0x000000, font.backgroundColor);
      Image img = Blank();
      font.DrawText(img.getGraphics(), 5, 3, "Az\u00B9");
      AssertDrawn(img, new int[] {'A', 'z', 0xB9}, true);
      assertTrue(TMyPngFont.DoesSupportNegative(names[i]));
    }
    // Type 1 without a negative image, and a missing file, must report no support.
    assertFalse(TMyPngFont.DoesSupportNegative(TMyTestFonts.WriteFont("nonegative.fnt", 1, false)));
    assertFalse(TMyPngFont.DoesSupportNegative("/missing.fnt"));
  }

  @Test
  public void RemapsCodePagesCaseAndAccents() throws Exception
  {
    // upper case, no accents, code page, code, the glyph it draws
    int[][] cases = {{0, 0, 1, 0xB1, 0xB9}, {0, 0, 2, 0xA5, 0xB9}, {1, 0, 3, 0xE0, '?'}, {1, 0, 0, 'a', 'A'},
      {1, 0, 0, 0xB9, 0xA5}, {0, 1, 0, 0xB9, 'a'}, {1, 1, 1, 0xB1, 'A'}};
    for (int[] c : cases)
    {
      Image img = Blank();
      Font(plain, c[0], c[1] == 1, c[2], false).DrawText(img.getGraphics(), 5, 3, new byte[] {(byte) c[3]}, 0, 1, false, false);
      AssertDrawn(img, new int[] {c[4]}, false);
    }
  }
}
