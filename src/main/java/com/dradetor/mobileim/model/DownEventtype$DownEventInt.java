package com.dradetor.mobileim.model;

/**
 * Event payload carrying a single int in a public field.
 */
public class DownEventtype$DownEventInt
  implements DownEventtype$DownEventType
{
  public int intArg;

  public DownEventtype$DownEventInt(int intArg)
  {
    this.intArg = intArg;
  }
}
