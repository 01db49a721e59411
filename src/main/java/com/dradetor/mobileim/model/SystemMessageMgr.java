package com.dradetor.mobileim.model;

import com.aliyun.mobile.imservice.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pages of the system messages the service util keeps, oldest first, PAGE_SIZE a page; page 1 is
 * the oldest, and a page out of range (such as -1) gives the newest.
 */
public class SystemMessageMgr {
	public static final int PAGE_SIZE = 10;
	private AliwwServiceUtil serviceUtil;

	public SystemMessageMgr(AliwwServiceUtil serviceUtil) {
		this.serviceUtil = serviceUtil;
	}

	/**
	 * Rows are HashMaps with the SysHistoryMessageModel under "Msg". flag gets the page count (0
	 * without messages) and the page given back.
	 */
	public List getMessageByPageNumber(int page, MarkFlag flag) {
		List messages = this.serviceUtil.getSystemMessages();
		List rows = new ArrayList();
		flag.pageCount = (messages.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		if (flag.pageCount == 0)
			return rows;
		if (page < 1 || page > flag.pageCount)
			page = flag.pageCount;
		flag.currentPage = page;
		int end = Math.min(page * PAGE_SIZE, messages.size());
		for (int i = (page - 1) * PAGE_SIZE; i < end; i++) {
			HashMap row = new HashMap();
			row.put("Msg", new SysHistoryMessageModel((Message) messages.get(i)));
			rows.add(row);
		}
		return rows;
	}

	public static class MarkFlag {
		public int pageCount = 0;
		public int currentPage = 0;

		/**
		 * The starting prior/next/unread flags the screen passes are not kept: it reads only the
		 * two counts, which getMessageByPageNumber sets.
		 */
		public MarkFlag(boolean hasPrior, boolean hasNext, boolean hasUnread) {
		}

		public void reset() {
			this.pageCount = 0;
			this.currentPage = 0;
		}
	}
}
