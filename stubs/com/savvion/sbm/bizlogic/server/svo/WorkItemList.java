/*
 * Stand-in for the BizLogic server's list of a work step's work items.
 */
package com.savvion.sbm.bizlogic.server.svo;

import java.util.Vector;

public class WorkItemList {

	private final Vector<WorkItem> list;

	WorkItemList(Vector<WorkItem> list) {
		this.list = list;
	}

	public Vector<WorkItem> getList() {
		return list;
	}
}
