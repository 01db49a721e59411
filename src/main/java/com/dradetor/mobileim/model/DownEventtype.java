/*
 * Defines small value classes that carry an event's arguments, one class per combination of int,
 * long, String and Object values. Every class implements the DownEventType marker interface, so
 * one reference type can hold any of them. Because that interface declares no methods, a receiver
 * must cast to the concrete class to read its fields. The fields are public and mutable and are
 * set from the constructor arguments.
 */
package com.dradetor.mobileim.model;

/**
 * Holder; the event payload types are its nested classes.
 */
public class DownEventtype
{
  /**
   * Marker with no methods; it only groups the payload classes under one type.
   */
  public interface DownEventType
  {
  }

  public static class DownEventInt
    implements DownEventType
  {
    public int intArg;

    public DownEventInt(int intArg)
    {
      this.intArg = intArg;
    }
  }

  public static class DownEventIntInt
    implements DownEventType
  {
    public int intArg1;
    public int intArg2;

    public DownEventIntInt(int intArg1, int intArg2)
    {
      this.intArg1 = intArg1;
      this.intArg2 = intArg2;
    }
  }

  public static class DownEventIntString
    implements DownEventType
  {
    public int intArg;
    public String stringArg;

    public DownEventIntString(int intArg, String stringArg)
    {
      this.intArg = intArg;
      this.stringArg = stringArg;
    }
  }

  public static class DownEventLong
    implements DownEventType
  {
    public long longArg;

    public DownEventLong(long longArg)
    {
      this.longArg = longArg;
    }
  }

  public static class DownEventObject
    implements DownEventType
  {
    public Object obj;

    public DownEventObject(Object obj)
    {
      this.obj = obj;
    }
  }

  public static class DownEventObject2
    implements DownEventType
  {
    public Object obj1;
    public Object obj2;

    public DownEventObject2(Object obj1, Object obj2)
    {
      this.obj1 = obj1;
      this.obj2 = obj2;
    }
  }

  public static class DownEventString
    implements DownEventType
  {
    public String stringArg;

    public DownEventString(String stringArg)
    {
      this.stringArg = stringArg;
    }
  }

  public static class DownEventStringLong
    implements DownEventType
  {
    public long longArg;
    public String stringArg;

    /**
     * Takes the String first, although the long field is declared first.
     */
    public DownEventStringLong(String stringArg, long longArg)
    {
      this.stringArg = stringArg;
      this.longArg = longArg;
    }
  }

  public static class DownEventStringString
    implements DownEventType
  {
    public String stringArg1;
    public String stringArg2;

    public DownEventStringString(String stringArg1, String stringArg2)
    {
      this.stringArg1 = stringArg1;
      this.stringArg2 = stringArg2;
    }
  }

  public static class DownEventStringStringLong
    implements DownEventType
  {
    public long longArg;
    public String stringArg1;
    public String stringArg2;

    /**
     * Argument order is both strings, then the long.
     */
    public DownEventStringStringLong(String stringArg1, String stringArg2, long longArg)
    {
      this.stringArg1 = stringArg1;
      this.stringArg2 = stringArg2;
      this.longArg = longArg;
    }
  }

  /**
   * Has no fields; only its class tells it apart.
   */
  public static class DownEventVoid
    implements DownEventType
  {
  }
}
