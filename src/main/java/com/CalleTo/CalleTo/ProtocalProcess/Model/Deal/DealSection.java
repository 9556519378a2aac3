package com.CalleTo.CalleTo.ProtocalProcess.Model.Deal;

import java.io.Serializable;

/** A section of the home deal list (fastjson); the feed keeps them by id. */
public class DealSection implements Serializable {
}
