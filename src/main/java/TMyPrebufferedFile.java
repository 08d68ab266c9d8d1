/*
 * Reads a file through a single window buffer: bufferOffset and bufferSize mark which span of the
 * file the buffer holds, and FilePos is the read cursor. Each read method checks whether FilePos
 * lies inside that span and calls the subclass's PreBuffer only when it does not, expecting it to
 * load a window covering FilePos.
 */
import java.io.IOException;

public abstract class TMyPrebufferedFile extends TMyFile
{
    protected int bufferOffset;
    protected int bufferSize;
    protected byte[] buffer;
    protected int FilePos;

    protected void InvalidateBuffer()
    {
        // A zero size makes the in-window test fail for every position, so the next read calls
        // PreBuffer.
        bufferSize = 0;
    }

    protected TMyPrebufferedFile(String fileName, boolean allocate) throws Exception
    {
        super(fileName);
        if (allocate)
        {
            hxshared.gc();
            // Use a larger buffer when more memory is available
            buffer = new byte[(Runtime.getRuntime().totalMemory() > 300000L) ? 4096 : 1024];
        }
        InvalidateBuffer();
        FilePos = 0;
    }

    public int FilePos()
    {
        return FilePos;
    }

    public void Seek(int position)
    {
        // Out-of-range positions are clamped rather than rejected; Seek(-5) leaves FilePos at 0
        // and Seek(Length + 3) leaves it at Length.
        if (position > Length)
        {
            position = Length;
        }
        if (position < 0)
        {
            FilePos = 0;
        }
        else
        {
            FilePos = position;
        }
    }

    protected abstract boolean PreBuffer();

    public int Read(byte[] target, int targetOffset, int count)
    {
        // Trims count to the bytes left; with FilePos 90, Length 100 and count 20, only 10 bytes
        // are read.
        if (FilePos + count > Length)
        {
            count = Length - FilePos;
        }
        if (count == 0)
        {
            return 0;
        }
        // Example: window 0..4095, FilePos 4090, count 10 copies 6 bytes, refills, then recurses
        // for the remaining 4.
        if ((FilePos >= bufferOffset) && (FilePos < (bufferOffset + bufferSize)))
        {
            int bytesBuffered = (bufferOffset + bufferSize) - FilePos;
            if (bytesBuffered >= count)
            {
                System.arraycopy(buffer, FilePos - bufferOffset, target, targetOffset, count);
                FilePos += count;
                return count;
            }
            // Copy what is buffered, refill and read the remainder
            System.arraycopy(buffer, FilePos - bufferOffset, target, targetOffset, bytesBuffered);
            FilePos += bytesBuffered;
            PreBuffer();
            return bytesBuffered + Read(target, targetOffset + bytesBuffered, count - bytesBuffered);
        }
        // The cursor is outside the window, so this refills and retries.
        PreBuffer();
        return Read(target, targetOffset, count);
    }

    public boolean ReadSingleByte(byte[] target, int targetOffset)
    {
        if (FilePos >= Length)
        {
            return false;
        }
        boolean ok = true;
        if ((FilePos < bufferOffset) || (FilePos >= (bufferOffset + bufferSize)))
        {
            ok = PreBuffer();
        }
        // The byte is copied and the cursor advanced even when PreBuffer reports false; ok only
        // passes that result back.
        target[targetOffset] = buffer[FilePos - bufferOffset];
        FilePos++;
        return ok;
    }

    public boolean ReadSingleByteReverse(byte[] target, int targetOffset)
    {
        if (FilePos == 0)
        {
            return false;
        }
        // Moves back first, so the byte returned is the one just before the cursor, and the cursor
        // is left on it.
        FilePos--;
        boolean ok = true;
        if ((FilePos < bufferOffset) || (FilePos >= (bufferOffset + bufferSize)))
        {
            ok = PreBuffer();
        }
        target[targetOffset] = buffer[FilePos - bufferOffset];
        return ok;
    }

    public byte ReadByte() throws IOException
    {
        if (FilePos >= Length)
        {
            // At or past the end this returns 0 without moving the cursor.
            return 0;
        }
        if ((FilePos < bufferOffset) || (FilePos >= (bufferOffset + bufferSize)))
        {
            PreBuffer();
        }
        byte value = buffer[FilePos - bufferOffset];
        FilePos++;
        return value;
    }
}
