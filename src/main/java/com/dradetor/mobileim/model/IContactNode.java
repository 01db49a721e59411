/*
 * Declares the read-only view of a contact: its names, their pinyin forms and its account type.
 */
package com.dradetor.mobileim.model;

import com.dradetor.mobileim.xml.AccountType;

public interface IContactNode
{
  public String getContactName();

  public String getContactNamePinyin();

  public AccountType getContactType();

  public String getNickName();

  public String getNickNamePinyin();
}
