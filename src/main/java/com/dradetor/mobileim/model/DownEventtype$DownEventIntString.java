package com.dradetor.mobileim.model;

/**
 * Event payload pairing one int with one string, both public.
 */
public class DownEventtype$DownEventIntString
  implements DownEventtype$DownEventType
{
  public int intArg;
  public String stringArg;

  public DownEventtype$DownEventIntString(int intArg, String stringArg)
  {
    this.intArg = intArg;
    this.stringArg = stringArg;
  }
}
