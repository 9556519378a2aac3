/*
 * Presents a run of stream entries read from an ObjectReader as one continuous byte stream. Each
 * entry's stream is read to its end before the next entry is pulled from the reader, and a null
 * entry ends the whole stream. The first entry is fetched lazily on the first read. Once the end
 * is reached, both read methods keep returning -1.
 */
package asn1;

import java.io.IOException;
import java.io.InputStream;

class ConcatenatingInputStream
        extends InputStream
{
    private final ObjectReader  parser;

    private InputStream current;
    /**
     * Stays true until the first entry is fetched; while current is null, this flag tells "not
     * started" apart from "finished".
     */
    private boolean     first = true;

    ConcatenatingInputStream(
            ObjectReader parser)
    {
        this.parser = parser;
    }
    
    @Override
    public int read()
            throws IOException
    {
        if (current == null)
        {
            if (!first)
            {
                return -1;
            }
            // Every object the reader yields here must be a StreamEntry, because of the cast.
            StreamEntry   s = (StreamEntry)parser.readObject();
            if (s == null)
            {
                return -1;
            }
            first = false;
            current = s.getInputStream();
        }
        // An empty or exhausted entry is skipped by moving to the next one, so -1 comes back only
        // when the reader has no entries left.
        for (;;)
        {
            int ch = current.read();
            if (ch >= 0)
            {
                return ch;
            }
            StreamEntry   s = (StreamEntry)parser.readObject();
            if (s == null)
            {
                current = null;
                return -1;
            }
            current = s.getInputStream();
        }
    }
    
    @Override
    public int read(byte[]  buf, int off, int len)
            throws IOException
    {
        if (current == null)
        {
            if (!first)
            {
                return -1;
            }
            StreamEntry   s = (StreamEntry)parser.readObject();
            if (s == null)
            {
                return -1;
            }
            first = false;
            current = s.getInputStream();
        }
        // Keeps filling buf across entry boundaries until len bytes are read or the entries run
        // out. For example, with len 10 and entries of 4 and 8 bytes, it takes 4 then 6 and
        // returns 10.
        int totalRead = 0;
        for (;;)
        {
            int numRead = current.read(buf, off + totalRead, len - totalRead);
            if (numRead >= 0)
            {
                totalRead += numRead;
                if (totalRead == len)
                {
                    return totalRead;
                }
                continue;
            }
            StreamEntry   s = (StreamEntry)parser.readObject();
            if (s == null)
            {
                current = null;
                // A partial fill is returned as its byte count, and -1 only when this call read
                // nothing.
                return totalRead < 1? -1 : totalRead;
            }
            current = s.getInputStream();
        }
    }
}
