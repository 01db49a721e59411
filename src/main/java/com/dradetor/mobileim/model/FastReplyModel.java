package com.dradetor.mobileim.model;

public class FastReplyModel
{
  public String mContent;
  public long mId;

  public FastReplyModel(long id, String content)
  {
    this.mId = id;
    this.mContent = content;
  }

  /**
   * Returns mContent, so the reply text is what string conversion shows.
   */
  public String toString()
  {
    return this.mContent;
  }
}
