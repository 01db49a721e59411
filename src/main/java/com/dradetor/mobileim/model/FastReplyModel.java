package com.dradetor.mobileim.model;

public class FastReplyModel
{
  public String mContext;
  public long mId;

  public FastReplyModel(long id, String context)
  {
    this.mId = id;
    this.mContext = context;
  }

  /**
   * Returns mContext, so the reply text is what string conversion shows.
   */
  public String toString()
  {
    return this.mContext;
  }
}
