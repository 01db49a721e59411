/*
 * Holds one contact group's id, its name with pinyin, and the counters shown next to it; negative
 * ids mark special groups.
 */
package com.dradetor.mobileim.model;

import com.dradetor.mobileim.util.HGB2PINYIN;

public class GroupModel
{
  public static final int BLACK_GROUP_ID = -11;
  public static final int INVALID_GROUP_ID = -11111;
  public static final int RECENT_GROUP_ID = -111;
  public static final int STRANGER_GROUP_ID = -1111;
  public static final int UNGROUPED_GROUP_ID = 0;
  public int mContactCount = 0;
  public long mGroupId;
  public String mGroupName;
  public String mGroupNamePinyin;
  public int mOnlineCount = 0;
  public int mUnreadMsgCnt = 0;

  public GroupModel(long groupId, String groupName)
  {
    this.mGroupId = groupId;
    // A null name leaves both mGroupName and mGroupNamePinyin null, so toString returns null.
    if (groupName != null)
    {
      this.mGroupName = groupName;
      this.mGroupNamePinyin = HGB2PINYIN.toPinyin(groupName);
    }
  }

  public static boolean isFriendGroup(long groupId)
  {
    // Only the stranger and invalid ids are excluded, so the black, recent and ungrouped ids count
    // as friend groups.
    return (groupId != STRANGER_GROUP_ID) && (groupId != INVALID_GROUP_ID);
  }

  public String getGroupInfo()
  {
    // E.g. 3 online out of 10 contacts gives "(3/10)".
    return "(" + this.mOnlineCount + "/" + this.mContactCount + ")";
  }

  public String getUnreadMsgCountStr()
  {
    return ContactNode.getUnreadMsgCountStr(this.mUnreadMsgCnt);
  }

  public String toString()
  {
    return this.mGroupName;
  }
}
