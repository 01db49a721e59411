package com.dradetor.mobileim.model;

import com.dradetor.mobileim.xml.AccountType;

/**
 * Read-only view of a contact's name, nick, their pinyin fields and type.
 */
public abstract interface IContactNode
{
  public abstract String getContactName();

  public abstract String getContactNamePinyin();

  public abstract AccountType getContactType();

  public abstract String getNickName();

  public abstract String getNickNamePinyin();
}
