/*
 * Adds an account's own settings to the contact node data: status, login credentials, alert flags
 * and activation level. getContactInfo and getAccountShowText turn these fields into display text,
 * isCanLogin judges from password, token and binding flags whether login can start, and
 * getUnreadMsgCountStr reads the live unread total through AppManager's shared AccountManager.
 */
package com.dradetor.mobileim.model;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.xml.AccountType;
import com.dradetor.mobileim.xml.StatusType;

public class Account extends ContactNode {
	public Account(String userId) {
		super(userId, null);
	}

	public Account(String userId, AccountType accountType) {
		super(userId, accountType, null);
	}
	
    public StatusType statusType = StatusType.DEFAULT;
    public boolean isShowRemark = true;
    public boolean isEAccount = false;
    //是否是挂机账号
    public boolean isHangup = false;
    public boolean isMute = false;//是否静音
    public boolean isPwdSaved = true;//是否保存密码
    public boolean isViberate = false;//是否振动
    public boolean isHide = false;//是否保密登录
    /**
     * Holds the last count read by getUnreadMsgCountStr and is only refreshed by that call.
     */
    private int unReadMesageCount = 0;
    public String phoneNumer = "";//绑定的手机号码
    public boolean isBoundAccount = false;//是否是绑定帐号
    public String token = "";//登录令牌
    public String webmd5 = "";
    public boolean isHasToken = false;//是否有登录令牌
    public String password = "";//密码
    public int mVerifyType=-1;//-1表示默认
    /**
     * The default 0 counts as activated; only exactly 10 makes isAccountActived return false.
     */
    public int mImLevel = 0;//10 表示未激活

	/**
	 * 获取刷新客户列表的信息
	 * @return 客户在客户列表中显示的信息(签名及其颜色)
	 */
	public ContactModel.ContactInfo getContactInfo(){
		// The remark shows only when it is non-empty and isShowRemark is set; otherwise the
		// placeholder string is returned with a different color, which needs AppManager's context
		// to be set.
		if (this.accountRemark != null && this.accountRemark.length() > 0 && isShowRemark) {
			return new ContactModel.ContactInfo(this.accountRemark, 0xFFBDBDBD);
		} else {
			return new ContactModel.ContactInfo(AppManager.getAppContext().getString(R.string.Self_Null_Signature), 0xFFFFE375);
		}
	}
	
	/**
	 * 获取未读消息数
	 */
	public String getUnreadMsgCountStr() {
		// Returns null instead of a count string while the service util is absent.
		if(AppManager.aliwwInstance.mAliwwServiceUtil==null)
			return null;
		unReadMesageCount = AppManager.aliwwInstance.mAliwwServiceUtil.getUnreadMessageCount();
		return getUnreadMsgCountStr(unReadMesageCount);
	}
	
	@Override
    public String toString() {
		return getContactName();
	}

    public boolean isAccountActived(){
        return mImLevel!=10;
    }

    public boolean isCanLogin(){

        // A bound account needs a non-empty password even when it holds a token: bound, with a
        // token and an empty password, fails all three checks and returns false.
        if(this.isBoundAccount&&password!=null&&password.length()>0){
            return true;
        }else if(this.isHasToken&&!this.isBoundAccount){
            return true;
        }else if(!this.isHasToken&&password!=null&&password.length()>0){
            return true;
        }
        return false;
    }

    public AccountShowText getAccountShowText(){
        // With phone 123 and name a, the show text becomes a(123), while accountName keeps the
        // bare name.
        if(phoneNumer!=null&&phoneNumer.length()>0){
            return new AccountShowText(contactName + "(" + phoneNumer + ")", contactName);
        }else {
            return new AccountShowText(contactName, contactName);
        }
    }

    public static class AccountShowText {
        public String showText;
        public String accountName;

        public AccountShowText(String showText, String accountName) {
            this.showText = showText;
            this.accountName = accountName;
        }

        @Override
        public String toString() {
            return showText;
        }
    }

}
