/*
 * Wraps the fast-reply calls of a remote IConnection, turning each into a plain return value. A
 * null connection or a RemoteException yields -1 from the add, edit and remove methods and an
 * empty list from GetFastReplyList. In each case the exception's stack trace is printed rather
 * than propagated.
 */
package com.dradetor.mobileim.model;

import android.os.IBinder;
import android.os.RemoteException;

import com.aliyun.mobile.imservice.IConnection;
import com.aliyun.mobile.imservice.IFastReply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FastReplyMgr
{
  public static final String FAST_REPLY_MSG = "fast_reply_msg";
  private IConnection connection;

  public FastReplyMgr(IConnection connection)
  {
    this.connection = connection;
  }

  public long AddFastReply(String body)
  {
    if (this.connection == null)
      return -1L;
    try
    {
      // Returns whatever value the service gives for the new reply.
      return this.connection.addFastReply(body);
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
    return -1L;
  }

  public int EditFastReply(long id, String body)
  {
    if (this.connection == null)
      return -1;
    try
    {
      this.connection.modifyFastReply(id, body);
      return 0;
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
    return -1;
  }

  public List GetFastReplyList()
  {
    ArrayList result = new ArrayList();
    if (this.connection != null)
    {
      try
      {
        List replies = this.connection.getFastReplyList();
        if (replies != null)
        {
          Iterator iterator = replies.iterator();
          while (iterator.hasNext())
          {
            // Each list element is a binder, converted to an IFastReply proxy whose getters are
            // further remote calls.
            IFastReply reply = IFastReply.Stub.asInterface((IBinder)iterator.next());
            FastReplyModel model = new FastReplyModel(reply.getFastReplyId(), reply.getFastReplyBody());
            // Each row is a one-entry map keyed by FAST_REPLY_MSG holding the model.
            HashMap item = new HashMap();
            item.put(FAST_REPLY_MSG, model);
            result.add(item);
          }
        }
      }
      catch (RemoteException e)
      {
        // A failure partway keeps the rows already added, so the result may be a partial list.
        e.printStackTrace();
      }
    }
    return result;
  }

  public int RemoveAllFastReplyMsg()
  {
    if (this.connection == null)
      return -1;
    try
    {
      // id 0 removes every fast reply
      this.connection.removeFastReply(0L);
      return 0;
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
    return -1;
  }

  public int RemoveFastReply(long id)
  {
    if (this.connection == null)
      return -1;
    try
    {
      this.connection.removeFastReply(id);
      return 0;
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
    }
    return -1;
  }
}
