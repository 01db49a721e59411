/*
 * Represents one contact as an account type plus a name, with the combined contact string and the
 * pinyin forms of name and nickname computed once by Init. A contact is built either from a name
 * and a type, or from a full contact string whose first 8 characters pick the AccountType and
 * whose remainder is the name. Ordering and show text are read from these cached fields, and
 * setNickName is the only shown method that changes them after construction.
 */
package com.dradetor.mobileim.model;

import com.dradetor.mobileim.util.HGB2PINYIN;
import com.dradetor.mobileim.xml.AccountType;

public class ContactNode
implements IContactNode, Comparable
{
  public String accountRemark = "";
  /**
   * Type prefix followed by the name; compareTo orders contacts by this string alone.
   */
  public String contact;
  public String contactName;
  protected String contactNamePinyin;
  protected AccountType contactType;
  protected String nickName;
  protected String nickNamePinyin;

  public ContactNode(String name, AccountType type, String nick)
  {
    Init(name, type, nick);
  }

  // fullContact is an 8-character account type prefix followed by the contact name
  public ContactNode(String fullContact, String nick)
  {
    // Exactly 8 characters leaves no name. Such input gets the name "unknown" and the first entry
    // of AccountType.types.
    if (fullContact.length() <= 8)
    {
      Init("unknown", (AccountType)AccountType.types.get(0), nick);
      return;
    }
    AccountType type = AccountType.getAccountType(fullContact.substring(0, 8));
    Init(fullContact.substring(8), type, nick);
  }

  private void Init(String name, AccountType type, String nick)
  {
    // A null type or name returns before any assignment, leaving contact, contactName, contactType
    // and both nick fields null.
    if ((type == null) || (name == null))
      return;
    this.contactType = type;
    this.contactName = name;
    this.contact = (type.prefix + name);
    this.contactNamePinyin = HGB2PINYIN.toPinyin(name);
    // A missing or empty nick falls back to the name and reuses its pinyin instead of converting
    // it again.
    if ((nick == null) || (nick.length() == 0))
    {
      this.nickName = name;
      this.nickNamePinyin = this.contactNamePinyin;
      return;
    }
    this.nickName = nick;
    this.nickNamePinyin = HGB2PINYIN.toPinyin(nick);
  }

  public static ContactNode getContactNode(String fullContact)
  {
    // Unlike the two-argument constructor, input of 8 or fewer characters yields null rather than
    // an "unknown" contact.
    if (fullContact.length() <= 8)
      return null;
    String prefix = fullContact.substring(0, 8);
    String name = fullContact.substring(8);
    AccountType type = AccountType.getAccountType(prefix);
    return new ContactNode(name, type, null);
  }

  public static String getShowText(String fullContact)
  {
    if (fullContact.length() <= 8)
      return null;
    String prefix = fullContact.substring(0, 8);
    String name = fullContact.substring(8);
    // Puts the name first and the account type's name in parentheses after it, e.g. "bob(" + type
    // name + ")".
    return String.format("%1$s(%2$s)", name, AccountType.getAccountType(prefix).name);
  }

  public static String getUnreadMsgCountStr(int count)
  {
    // Counts above 9 collapse to "9+", so 10 and 120 both show "9+" while 9 shows "9".
    if (count > 9)
      return "9+";
    return "" + count;
  }

  public int compareTo(ContactNode other)
  {
    return this.contact.compareTo(other.contact);
  }

  public int compareTo(Object other)
  {
    // The raw Comparable overload casts, so comparing with anything other than a ContactNode
    // throws ClassCastException.
    return compareTo((ContactNode)other);
  }

  public String getContactName()
  {
    return this.contactName;
  }

  public String getContactNamePinyin()
  {
    return this.contactNamePinyin;
  }

  public AccountType getContactType()
  {
    return this.contactType;
  }

  public String getNickName()
  {
    return this.nickName;
  }

  public String getNickNamePinyin()
  {
    return this.nickNamePinyin;
  }

  public String getShowText()
  {
    return String.format("%1$s(%2$s)", this.nickName, this.contactType.name);
  }

  public void setNickName(String nick)
  {
    // Null, empty or unchanged nicknames are ignored, so unlike Init this never resets the
    // nickname to the name.
    if ((nick == null) || (nick.length() == 0) || (this.nickName.equals(nick)))
      return;
    this.nickName = nick;
    this.nickNamePinyin = HGB2PINYIN.toPinyin(nick);
  }

  public String toString()
  {
    return this.contactName;
  }
}
