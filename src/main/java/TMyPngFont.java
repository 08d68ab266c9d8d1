/*
 * Loads a bitmap font from a file holding a header, per-character widths and one or two glyph
 * sheet images, then draws and measures text with it. The constructor fills three 256-entry tables
 * with each character's cell position and width in the sheet. It can remap codes 128 to 255
 * through code page, upper-case and no-accent tables. For negative output it either selects the
 * second image or passes the sheet to hxshared.InvertPixels. The drawing and width methods only
 * read those tables and the sheet, clipping to one cell per character.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TMyPngFont extends TMyFont
{
  private Image FontImage;
  /**
   * Indexed by character code 0 to 255: top-left corner of each glyph cell inside FontImage; every
   * cell is height pixels tall.
   */
  private short[] CharOffsetX;
  private short[] CharOffsetY;
  /**
   * Advance width in pixels; a width of 0 makes the drawing methods skip the character.
   */
  private byte[] CharWidth;
  public byte fontType;

  /**
   * Only type 0 sheets are inverted in memory; other types can show negative text only from the
   * second image stored at offset.
   */
  private static final boolean CanInvertAlgoritmically(byte fontType) {
    return (fontType == 0);
  }

  public TMyPngFont(String pstrFontName, byte pUpperCase, boolean pNoAccents, byte pCodePage, boolean pNegative)
    throws Exception
  {
    TMyFile fin = null;
    try {

      type = 1;
      CodePage = pCodePage;
      UpperCase = pUpperCase;
      Negative = pNegative;
      NoAccents = pNoAccents;
        
      Id = GetFontId(pstrFontName);
      hxshared.gc();
      
      CharOffsetX = new short[256];
      CharOffsetY = new short[256];
      CharWidth = new byte[256];

      fin = TMyFile.OpenFile(pstrFontName);
      // Header layout after this magic word: int offset of a second image, byte height, byte
      // fontType, int text color, int background color.
      if (fin.ReadWord() != 0x3401)
      {
        fin.Close();
        throw new Exception();
      }

      int offset = fin.ReadInt();

      height = fin.ReadByte();
      fontType = fin.ReadByte();

      textColor = fin.ReadInt();
      backgroundColor = fin.ReadInt();
      
      if (Negative)
      {
        int r = textColor;
        textColor = backgroundColor;
        backgroundColor = r;
      }

      // Znaki sterujace (0x00-0x1F) nie maja szerokosci; plik zawiera szerokosci od 0x20.
      int cc1 = 0x20; for (int cc = 0; cc < 0x20; cc++) { CharOffsetX[cc] = 0; CharOffsetY[cc] = 0;  CharWidth[cc] = 0; } 
      
      short GoodPos = 0;
      short GoodPosY = 0;
      int FontImageWidth = 200;

      for (; cc1 < 256; cc1++)
      {
        byte bWidth = fin.ReadByte();
        
        // Jesli znak nie miesci sie w wierszu obrazka, przechodzimy do nastepnego wiersza.
        // Glyphs wrap at 200 pixels. At x 195 a glyph 8 wide gives 203, so it starts at x 0 one
        // row lower; exactly 200 still fits.
        if (GoodPos + bWidth > FontImageWidth)
        {
          GoodPos = 0;
          GoodPosY += height;
        }

        CharOffsetX[cc1] = GoodPos;
        CharOffsetY[cc1] = GoodPosY;
        CharWidth[cc1] = bWidth;

        GoodPos += bWidth;
      }
      
    
      boolean bCanInvertAlgoritmically = CanInvertAlgoritmically(fontType);
      // An offset before the end of the file means a second image follows, so negative output is
      // possible even when fontType cannot be inverted.
      supportsNegative = bCanInvertAlgoritmically || (offset < fin.Length);

      // Without this seek, the first image, which follows the width table directly, is read.
      if (Negative && !bCanInvertAlgoritmically)
        fin.Seek(offset);

      int imageLen = fin.ReadInt();
      hxshared.gc();

      byte[] bFontImage = new byte[imageLen];
      fin.Read(bFontImage, 0, imageLen);
      fin.Close();

      hxshared.gc();        
      FontImage = Image.createImage(bFontImage, 0, imageLen);

      if (Negative && bCanInvertAlgoritmically)
        this.InvertImage();

      byte[] CodePageTab = null;
      
      if (pCodePage > 0)
        CodePageTab = TCPMan.CodePageEx[pCodePage - 1];
      
      byte[] UpperCaseTab = null;
      
      if (pUpperCase > 0)
        UpperCaseTab = TCPMan.CodePageEx[3];


      // Rebuilds entries 128 to 255 only. Results go to temporary arrays first because each lookup
      // reads original entries of the same arrays that this loop would otherwise overwrite.
      // Example: a code page entry of 0xC5 gives cp1 69 and cp2 197, so slot cp+128 takes glyph
      // 197 unless the upper-case or no-accent table moves it. An entry below 128 gives a negative
      // cp1, skips the upper-case table and selects a glyph below 128.
      if ((CodePageTab != null) || (UpperCaseTab != null) || pNoAccents)
      {
        short[] tnCharOffsetX = new short[128];
        short[] tnCharOffsetY = new short[128];
        byte[] tbCharWidth = new byte[128];

          for (int cp = 0; cp < 128; cp++)
          {
            int cp1 = cp;
            if (CodePageTab != null) cp1 = (CodePageTab[cp] & 0XFF) - 128;
            int cp2 = cp1 + 128;
            if ((UpperCaseTab != null) && (cp1 >= 0)) cp2 = UpperCaseTab[cp1] & 0XFF;
            if (pNoAccents && (cp2 >= 128))
              cp2 = TCPMan.NoAccentsTable[cp2 - 128] & 0XFF;

            tnCharOffsetX[cp] = CharOffsetX[cp2];
            tnCharOffsetY[cp] = CharOffsetY[cp2];
            tbCharWidth[cp] = CharWidth[cp2];
          }

          System.arraycopy(tnCharOffsetX, 0, CharOffsetX, 128, 128);
          System.arraycopy(tnCharOffsetY, 0, CharOffsetY, 128, 128);
          System.arraycopy(tbCharWidth, 0, CharWidth, 128, 128);

          // Lower-case a to z (97 to 122) reuse the cells of A to Z (65 to 90).
          if (pUpperCase > 0)
          {
            System.arraycopy(CharOffsetX, 65, CharOffsetX, 97, 26);
            System.arraycopy(CharOffsetY, 65, CharOffsetY, 97, 26);
            System.arraycopy(CharWidth, 65, CharWidth, 97, 26);
          }
      }
     }
     catch (Exception e) { if (fin != null) fin.Close(); throw new Exception(); }
     catch (OutOfMemoryError e1) { if (fin != null) fin.Close(); throw new Exception(); }
  }

  /**
   * The sheet built from file bytes is immutable, so it is first drawn into a new mutable image of
   * the same size, whose Graphics is then handed to hxshared.InvertPixels.
   */
  private void InvertImage()
  {
    int ImageWidth = FontImage.getWidth();
    int ImageHeight = FontImage.getHeight();
    
    Image img = Image.createImage(ImageWidth, ImageHeight);
    Graphics g = img.getGraphics();
    g.drawImage(FontImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    FontImage = img;

    hxshared.InvertPixels(0, 0, ImageWidth, ImageHeight, FontImage, g);
  }

  public void DrawText(Graphics g, int pX, int pY, String pstrText)
  {
    for (int i = 0; i < pstrText.length(); i++)
    {
      char ch = pstrText.charAt(i);
      // Characters above 255 fall back to code 0, which has width 0 and is therefore skipped.
      if (ch > 255) 
        ch = 0;

      if (CharWidth[ch] == 0) 
        continue;

      // Glyphs lying wholly left of x 0 are not drawn but still advance pX. The clip limits the
      // whole sheet, drawn shifted by the cell offset, to this one cell.
      if (pX + CharWidth[ch] >= 0)
      {
        g.setClip(pX, pY, CharWidth[ch], height);
        g.drawImage(FontImage, pX - CharOffsetX[ch], pY - CharOffsetY[ch], Graphics.TOP | Graphics.LEFT);
      }
      pX += CharWidth[ch];
    }
  }

  public void DrawText(Graphics g, int pX, int pY, byte[] pstrText, int off, int len, boolean reverse, boolean righttoleft)
  {
    // The reversed array replaces the input and is read from index 0, so off is reset.
    if (righttoleft)
    {
      pstrText = TCPMan.ReverceR2L(pstrText, off, len);
      off = 0;
    }

    int idx = off;
    int dir = 1;
    int to = off + len;

    // to is one step past the last index in the chosen direction. With off 2 and len 3, forward
    // visits 2, 3, 4 and stops at 5; backward visits 4, 3, 2 and stops at 1. A len of 0 draws
    // nothing in either direction.
    if (reverse)
    {
      idx = off + len - 1;
      dir = -1;
      to = off - 1;
    }

    for (; idx != to; idx += dir)
    {
      int ch = pstrText[idx] & 0XFF;
      if (CharWidth[ch] == 0) continue;
      if (pX + CharWidth[ch] >= 0)
      {
        g.setClip(pX, pY, CharWidth[ch], height);
        g.drawImage(FontImage, pX - CharOffsetX[ch], pY - CharOffsetY[ch], Graphics.TOP | Graphics.LEFT);
      }
      pX += CharWidth[ch];
    }
  }

  /**
   * Always measures from index 0; bytes are masked to codes 0 to 255.
   */
  public int TextWidth(byte[] pstrText, int len)
  {
    int pX = 0;
    for (int i = 0; i < len; i++)
    {
      int ch = pstrText[i] & 0XFF;
      pX += CharWidth[ch];
    }
    return pX;
  }
  
  public int TextWidth(String pstrText)
  {
    int pX = 0;
    for (int i = 0; i < pstrText.length(); i++)
    {
      char ch = pstrText.charAt(i);
      if (ch > 255) ch = 0;
      pX += CharWidth[ch];
    }
    return pX;
  }

  public int CharWidth(byte ch1)
  {
    // Masking turns a signed byte such as -1 into code 255.
    int ch = ch1 & 0XFF;
    return CharWidth[ch];
  }

  /**
   * Folds the upper-cased name into a number, adds 1000 until it reaches at least 1000, then adds
   * 10, so every id is 1010 or more. Example: "A" gives (0+0)^65 = 65, which becomes 1065,
   * returning 1075.
   */
  static int GetFontId(String FontFileName)
  {
    FontFileName = FontFileName.toUpperCase();
    int dwCheck = 0;
    
    for (int i = 0; i < FontFileName.length(); i++)
      dwCheck = (dwCheck + i) ^ FontFileName.charAt(i);

    while (dwCheck < 1000)
      dwCheck += 1000;

    return dwCheck + 10;
  }

  /**
   * Reads the same header as the constructor without checking the magic word and applies the same
   * rule as supportsNegative. A file that cannot be opened gives false; a read failure keeps false
   * and still closes the file.
   */
  public static final boolean DoesSupportNegative(String FontFileName)
  {
    boolean bDoesSupportNegative = false;
    
    TMyFile f;
    try
    {
      f = TMyFile.OpenFile(FontFileName);
    }
    catch (Exception e)
    {
      return false;
    }
    
    try
    {
      f.ReadWord();

      int offset = f.ReadInt();
      f.ReadByte();
      byte fontType = f.ReadByte();

      bDoesSupportNegative = (offset < f.Length) || CanInvertAlgoritmically(fontType);

    }
    catch (Exception e)
    {}

    f.Close();
    return bDoesSupportNegative;
  }

}
