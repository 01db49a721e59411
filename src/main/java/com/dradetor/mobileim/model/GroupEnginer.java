/*
 * Keeps groups in a map keyed by group id, with every method except getGroups locking on this
 * instance.
 */
package com.dradetor.mobileim.model;

import java.util.HashMap;

public class GroupEnginer
{
  private HashMap groups = new HashMap();

  public GroupModel addGroup(GroupModel group)
  {
    synchronized (this)
    {
      // Returns the group previously stored under the same id, or null.
      return (GroupModel)this.groups.put(Long.valueOf(group.mGroupId), group);
    }
  }

  public void clear()
  {
    synchronized (this)
    {
      this.groups.clear();
    }
  }

  public GroupModel getGroup(long groupId)
  {
    synchronized (this)
    {
      return (GroupModel)this.groups.get(Long.valueOf(groupId));
    }
  }

  public HashMap getGroups()
  {
    return this.groups;
  }

  public GroupModel removeGroup(String groupId)
  {
    synchronized (this)
    {
      // The String id is parsed, so a non-numeric id throws NumberFormatException.
      return (GroupModel)this.groups.remove(Long.valueOf(groupId));
    }
  }
}
