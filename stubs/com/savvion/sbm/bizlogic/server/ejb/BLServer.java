/*
 * Stand-in for the BizLogic server, a BPM engine that is not rebuilt: it accepts any user and password,
 * and reads its work steps from the file store that WorkStepInstance describes.
 */
package com.savvion.sbm.bizlogic.server.ejb;

import com.savvion.sbm.bizlogic.server.svo.WorkStepInstance;
import com.savvion.sbm.bizlogic.util.Session;

import java.rmi.RemoteException;

public class BLServer {

	public Session connect(String user, String password) throws RemoteException {
		return new Session();
	}

	public WorkStepInstance getWorkStepInstance(Session session, String piName, String wsName) throws RemoteException {
		return new WorkStepInstance(piName, wsName);
	}

	public void disConnect(Session session) throws RemoteException {
	}
}
