/*
 * Builds a SubscribeMsgModel from delimited message text, turning its time field into epoch
 * milliseconds with the deprecated Date constructor in local time.
 */
package com.dradetor.mobileim.model;

import android.os.SystemClock;

import java.util.Date;

public class SubscribeMsgModel
{
  public String body;
  public long date;
  public String title;

  public SubscribeMsgModel(String body, long date, String title)
  {
    this.body = body;
    this.date = date;
    this.title = title;
  }

  // message text has the form time||title||body
  public static SubscribeMsgModel getSystemMessageModel(String text)
  {
    if (text == null)
      return null;
    String timeStr = null;
    String title = null;
    String body = null;
    int first = text.indexOf("||");
    // The time field must be non-empty and both separators present, otherwise body stays null and
    // null is returned; "120000||Hi||Body" gives time "120000", title "Hi" and body "Body".
    if (first > 0)
    {
      timeStr = text.substring(0, first);
      int second = text.indexOf("||", first + 2);
      if (second > 0)
      {
        title = text.substring(first + 2, second);
        body = text.substring(second + 2);
      }
    }
    if (body == null)
      return null;
    long time;
    // Non-digit characters in a 6- or 14-character time make parseInt throw NumberFormatException.
    if (timeStr.length() == 6)
    {
      // HHmmss on the current day; getYear/getMonth already have the offsets the Date constructor expects
      Date now = new Date();
      int year = now.getYear();
      int month = now.getMonth();
      int day = now.getDate();
      int hour = Integer.parseInt(timeStr.substring(0, 2));
      int minute = Integer.parseInt(timeStr.substring(2, 4));
      int second = Integer.parseInt(timeStr.substring(4, 6));
      Date parsed = new Date(year, month, day, hour, minute, second);
      time = parsed.getTime();
    }
    else if (timeStr.length() == 14)
    {
      // yyyyMMddHHmmss
      int year = Integer.parseInt(timeStr.substring(0, 4)) - 1900;
      // Date months start at 0, so the two-digit month is lowered by one, as the year is lowered
      // by 1900 above.
      int month = Integer.parseInt(timeStr.substring(4, 6)) - 1;
      int day = Integer.parseInt(timeStr.substring(6, 8));
      int hour = Integer.parseInt(timeStr.substring(8, 10));
      int minute = Integer.parseInt(timeStr.substring(10, 12));
      int second = Integer.parseInt(timeStr.substring(12, 14));
      Date parsed = new Date(year, month, day, hour, minute, second);
      time = parsed.getTime();
    }
    else
    {
      // A time of any other length falls back to AppManager.dxServerTime plus the time since boot.
      time = AppManager.dxServerTime + SystemClock.elapsedRealtime();
    }
    return new SubscribeMsgModel(body, time, title);
  }
}
