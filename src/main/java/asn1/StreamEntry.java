package asn1;

import java.io.InputStream;

/**
 * An octet string read from a stream: one chunk of a constructed octet string.
 */
interface StreamEntry
{
    InputStream getInputStream();
}
