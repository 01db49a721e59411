package com.dradetor.mobileim.model;

public class DownEventtype$DownEventStringStringLong
  implements DownEventtype$DownEventType
{
  /**
   * Holds the long passed last to the constructor, despite the name logArg.
   */
  public long logArg;
  public String stringArg1;
  public String stringArg2;

  public DownEventtype$DownEventStringStringLong(String stringArg1, String stringArg2, long logArg)
  {
    this.stringArg1 = stringArg1;
    this.stringArg2 = stringArg2;
    this.logArg = logArg;
  }
}
