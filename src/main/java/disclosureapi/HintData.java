package disclosureapi;

import java.io.Serializable;

/** The hint shown in the empty reason field of the disclosure form. */
public class HintData implements Serializable {
    public String value;
}
