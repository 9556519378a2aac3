package model;

import java.io.Serializable;

/** A tab of the disclosure feed. */
public class Subarea implements Serializable {
    public String id;
    public String subareaName;
}
