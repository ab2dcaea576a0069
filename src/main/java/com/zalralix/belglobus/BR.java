/*
 * Binding property ids; the only one, _all, is 0.
 */
package com.zalralix.belglobus;

public class BR {
  public static final int _all = 0;
}
