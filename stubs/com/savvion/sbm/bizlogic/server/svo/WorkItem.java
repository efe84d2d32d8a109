/*
 * Stand-in for a BizLogic work item, named by its key in the file store that WorkStepInstance describes.
 */
package com.savvion.sbm.bizlogic.server.svo;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Properties;

public class WorkItem {

	private final String name;
	private Date dueDate;

	WorkItem(String name) throws RemoteException {
		this.name = name;
		refresh();
	}

	public String getName() {
		return name;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public void save() throws RemoteException {
		Properties store = WorkStepInstance.load();
		store.setProperty(name, WorkStepInstance.format(dueDate));
		WorkStepInstance.store(store);
	}

	public void refresh() throws RemoteException {
		dueDate = WorkStepInstance.parse(WorkStepInstance.load().getProperty(name));
	}
}
