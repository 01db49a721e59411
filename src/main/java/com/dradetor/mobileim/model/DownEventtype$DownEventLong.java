package com.dradetor.mobileim.model;

/**
 * Event payload carrying a single long in a public field.
 */
public class DownEventtype$DownEventLong
  implements DownEventtype$DownEventType
{
  public long longArg;

  public DownEventtype$DownEventLong(long longArg)
  {
    this.longArg = longArg;
  }
}
