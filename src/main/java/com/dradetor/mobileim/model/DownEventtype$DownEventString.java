package com.dradetor.mobileim.model;

/**
 * Event payload carrying a single string in a public field.
 */
public class DownEventtype$DownEventString
  implements DownEventtype$DownEventType
{
  public String stringArg;

  public DownEventtype$DownEventString(String stringArg)
  {
    this.stringArg = stringArg;
  }
}
