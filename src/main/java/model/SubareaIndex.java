package model;

import java.io.Serializable;

/** A subarea listed by the disclosure index. */
public class SubareaIndex implements Serializable {
    public Subarea subareaInfo;
}
