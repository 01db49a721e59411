package com.dradetor.mobileim.model;

/**
 * Event payload carrying one object of any type, uncast.
 */
public class DownEventtype$DownEventObject
  implements DownEventtype$DownEventType
{
  public Object obj;

  public DownEventtype$DownEventObject(Object obj)
  {
    this.obj = obj;
  }
}
