package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import java.io.Serializable;

/** The buyer of an order, as the server sends it with the order. */
public class OrderUser implements Serializable {
}
