/*
 * Declares a byte reader over a named file: subclasses supply positioning, bulk and single-byte
 * reads and closing, and ReadWord and ReadInt build little-endian integers from single bytes;
 * OpenFile always yields a resource-backed reader.
 */
import java.io.IOException;

/** A file the application reads; OpenFile opens one of its resources. */
public abstract class TMyFile
{
    protected String FileName;
    public int Length;

    protected TMyFile(String fileName) throws Exception
    {
        FileName = fileName;
    }

    public static TMyFile OpenFile(String fileName) throws Exception
    {
        return new TMyResourceFile(fileName);
    }

    public abstract void Seek(int position);

    public abstract int Read(byte[] target, int targetOffset, int count);

    public abstract byte ReadByte() throws IOException;

    public abstract void Close();

    // Little-endian 16 bits.
    public int ReadWord() throws IOException
    {
        // The left operand runs first, so bytes 0x34 then 0x12 give 0x1234.
        return (ReadByte() & 0xFF) | ((ReadByte() & 0xFF) << 8);
    }

    // Little-endian 32 bits.
    public int ReadInt() throws IOException
    {
        return ReadWord() | (ReadWord() << 16);
    }
}
