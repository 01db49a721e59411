package com.dradetor.mobileim.model;

/**
 * Event payload of a string and a long; constructor takes string first.
 */
public class DownEventtype$DownEventStringLong
  implements DownEventtype$DownEventType
{
  public long longArg;
  public String stringArg;

  public DownEventtype$DownEventStringLong(String stringArg, long longArg)
  {
    this.stringArg = stringArg;
    this.longArg = longArg;
  }
}
