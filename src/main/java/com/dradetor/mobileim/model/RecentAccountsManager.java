/*
 * Holds the recent account list and a current account; the list starts empty, and the getters
 * return the stored objects directly.
 */
package com.dradetor.mobileim.model;

import java.util.ArrayList;

public class RecentAccountsManager
{
  private Account mCurrentAccount = null;
  private ArrayList mRecentAccountList = null;

  public RecentAccountsManager()
  {
    this.mRecentAccountList = new ArrayList();
  }

  public Account getCurrentAccount()
  {
    return this.mCurrentAccount;
  }

  public Account getLastAccount()
  {
    Account account = null;
    if (this.mRecentAccountList != null)
    {
      int size = this.mRecentAccountList.size();
      // Returns the final list entry, or null when the list is empty.
      if (size > 0)
        account = (Account)this.mRecentAccountList.get(size - 1);
    }
    return account;
  }

  public ArrayList getRecentAccounts()
  {
    return this.mRecentAccountList;
  }
}
