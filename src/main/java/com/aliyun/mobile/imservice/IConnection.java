package com.aliyun.mobile.imservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * 即时通讯连接接口, 由 ConnectionAdapter 实现, IMService.onBind 返回. 服务与应用在同一进程, Stub 是进程内的 Binder.
 * 列表: getAllGroupList 为 Group, getContactList/getBlackList/getRecentContactList 为 Contact,
 * getChatSessions 为 ChatSession, getFastReplyList 为 FastReply (IFastReply.Stub).
 */
public interface IConnection extends IInterface {
	void acceptAddContact(String userId) throws RemoteException;
	void addBlack(String blackId) throws RemoteException;
	void addContact(String contactId) throws RemoteException;
	long addFastReply(String body) throws RemoteException;
	void cancel() throws RemoteException;
	void changeSignature(String content) throws RemoteException;
	void changeStatus(int status) throws RemoteException;
	void changeVerifyType(int verifyType) throws RemoteException;
	void chgServerMode(boolean serverMode) throws RemoteException;
	void registerChatSessionListener(IChatSessionListener listener) throws RemoteException;
	void registerConnectionListener(IConnectionListener listener) throws RemoteException;
	void registerContactListListener(IContactListListener listener) throws RemoteException;
	void registerPresenceListener(IPresenceListener listener) throws RemoteException;
	void unregisterChatSessionListener(IChatSessionListener listener) throws RemoteException;
	void unregisterConnectionListener(IConnectionListener listener) throws RemoteException;
	void unregisterContactListListener(IContactListListener listener) throws RemoteException;
	void unregisterPresenceListener(IPresenceListener listener) throws RemoteException;
	void rejectAddContact(String userId, String reason) throws RemoteException;
	int removeAllMessage() throws RemoteException;
	void removeBlack(String blackId) throws RemoteException;
	void removeContact(String contactId) throws RemoteException;
	/** id 0 删除全部快捷回复 */
	void removeFastReply(long id) throws RemoteException;
	/** "" 清空最近联系人 */
	void removeRecent(String contactId) throws RemoteException;
	/** "" 清空陌生人 */
	void removeStranger(String contactId) throws RemoteException;
	void sendMessage(String contactId, String body) throws RemoteException;
	void sendVerifyInfo(String userId, String info, String extra) throws RemoteException;
	List getAllGroupList() throws RemoteException;
	List getBlackList() throws RemoteException;
	ChatSession getChatSession(String contactId) throws RemoteException;
	List getChatSessions() throws RemoteException;
	/** groupId 也可为 -11 (黑名单), -111 (最近联系人), Group.ID_STRANGER */
	List getContactList(long groupId) throws RemoteException;
	void getContactPortrait(String contactId) throws RemoteException;
	void getContactSignature(List userIds) throws RemoteException;
	void getContactUDBProfile(String contactId) throws RemoteException;
	void getContactVerify(String userId, int verifyType) throws RemoteException;
	IAccount getCurrentAccount() throws RemoteException;
	String getCurrentToken() throws RemoteException;
	String getCurrentWebMD5() throws RemoteException;
	List getFastReplyList() throws RemoteException;
	int getGroupCnt(long groupId) throws RemoteException;
	int getGroupOnlineCnt(long groupId) throws RemoteException;
	String getOwner() throws RemoteException;
	List getRecentContactList() throws RemoteException;
	int getStatus() throws RemoteException;
	int getUnreadMsgCnt(long groupId) throws RemoteException;
	void login(String accountId, String password, boolean logintype, int statusCode, boolean isCheckToken, boolean pluginEnable, boolean isOpenSocketChannel, boolean isSocketChannelSsl) throws RemoteException;
	void logout(String accountId) throws RemoteException;
	void modifyFastReply(long id, String newValue) throws RemoteException;

	public static abstract class Stub extends Binder implements IConnection {
		public static IConnection asInterface(IBinder obj) {
			return (IConnection) obj;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
