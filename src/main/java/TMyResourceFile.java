import java.io.IOException;
import java.io.InputStream;

/** A resource of the application's JAR, such as /fonts/sans.fnt, read a window at a time. */
public class TMyResourceFile extends TMyPrebufferedFile
{
    private InputStream stream;
    private int streamPos;

    public TMyResourceFile(String fileName) throws Exception
    {
        super(fileName, true);
        // Reads the stream to its end to learn Length; the first window opens it again.
        stream = Open();
        int count;
        while ((count = stream.read(buffer)) > 0)
        {
            Length += count;
        }
        streamPos = Length;
    }

    private InputStream Open() throws IOException
    {
        InputStream s = getClass().getResourceAsStream(FileName);
        if (s == null)
        {
            throw new IOException(FileName);
        }
        return s;
    }

    protected boolean PreBuffer()
    {
        // Reading backwards loads the window that ends just after FilePos, forwards the one that
        // starts at it.
        bufferOffset = (FilePos < bufferOffset) ? Math.max(0, FilePos + 1 - buffer.length) : FilePos;
        bufferSize = 0;
        try
        {
            // The stream only goes forwards, so going back opens it again.
            if (bufferOffset < streamPos)
            {
                stream.close();
                stream = Open();
                streamPos = 0;
            }
            while (streamPos < bufferOffset)
            {
                int count = stream.read(buffer, 0, Math.min(buffer.length, bufferOffset - streamPos));
                if (count < 0)
                {
                    return false;
                }
                streamPos += count;
            }
            int count;
            while ((bufferSize < buffer.length) && ((count = stream.read(buffer, bufferSize, buffer.length - bufferSize)) > 0))
            {
                bufferSize += count;
            }
        }
        catch (IOException e)
        {
        }
        streamPos += bufferSize;
        return bufferSize > 0;
    }

    public void Close()
    {
        try
        {
            stream.close();
        }
        catch (IOException e)
        {
        }
    }
}
