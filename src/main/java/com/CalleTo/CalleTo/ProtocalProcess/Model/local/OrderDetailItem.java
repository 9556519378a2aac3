package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import java.io.Serializable;

/** One line of an order, as the server sends it with the order. */
public class OrderDetailItem implements Serializable {
}
