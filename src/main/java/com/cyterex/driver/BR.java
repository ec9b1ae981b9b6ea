/*
 * Declares a single public integer constant, _all, set to 0.
 */
package com.cyterex.driver;

public class BR {
  public static final int _all = 0;
}
