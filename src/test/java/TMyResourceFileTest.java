/*
 * Writes 10,000 bytes of i % 251 as a resource and reads them back, counting PreBuffer calls, to
 * check length, little-endian reads, clamped seeks, the end of data and a backward walk.
 */
import static org.junit.Assert.*;
import org.junit.Test;

public class TMyResourceFileTest
{
  @Test
  public void ReadsThroughWindows() throws Exception
  {
    byte[] data = new byte[10000];
    for (int i = 0; i < data.length; i++)
      data[i] = (byte) (i % 251);
    String name = TMyTestFonts.Write("data.bin", data);
    final int[] loads = new int[1];
    TMyPrebufferedFile f = new TMyResourceFile(name)
    {
      protected boolean PreBuffer()
      {
        loads[0]++;
        return super.PreBuffer();
      }
    };
    assertEquals(10000, f.Length);
    assertEquals(0x03020100, f.ReadInt());

    byte[] all = new byte[20000];
    // Seeks are expected to clamp: -5 to 0, and later 20000 to 10000.
    f.Seek(-5);
    assertEquals(0, f.FilePos());
    assertEquals(10000, f.Read(all, 0, 20000));
    for (int i = 0; i < data.length; i++)
      assertEquals(data[i], all[i]);
    assertEquals(0, f.ReadByte());
    assertFalse(f.ReadSingleByte(all, 0));

    f.Seek(4095);
    assertTrue(f.ReadSingleByte(all, 0) && f.ReadSingleByte(all, 1));
    assertEquals(data[4095], all[0]);
    assertEquals(data[4096], all[1]);

    // Walking back from the end reloads the window only when it passes the window's start.
    f.Seek(20000);
    assertEquals(10000, f.FilePos());
    loads[0] = 0;
    for (int i = data.length - 1; i >= 0; i--)
    {
      assertTrue(f.ReadSingleByteReverse(all, 0));
      assertEquals(data[i], all[0]);
      assertEquals(i, f.FilePos());
    }
    assertFalse(f.ReadSingleByteReverse(all, 0));
    // Ten or fewer loads over 10,000 backward reads means each window serves many bytes before the
    // next load.
    assertTrue(loads[0] <= 10);
    f.Close();

    try
    {
      TMyFile.OpenFile("/missing.bin");
      fail();
    }
    catch (Exception e)
    {
    }
  }
}
