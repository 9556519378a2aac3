package asn1;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered elements of a sequence, set or tagged object being built or read.
 */
public class EncodableVector
{
    private final List<ParserFactory> elements = new ArrayList<>();

    public void add(ParserFactory element)
    {
        elements.add(element);
    }

    public ParserFactory get(int i)
    {
        return elements.get(i);
    }

    public int size()
    {
        return elements.size();
    }
}
