/*
 * Stand-in for the BizLogic client of the BPM server (not rebuilt): hands out the local stand-in server.
 */
package com.savvion.sbm.bizlogic.client;

import com.savvion.sbm.bizlogic.server.ejb.BLServer;

public class BLClientUtil {

	public static BLServer getBizLogicServer() {
		return new BLServer();
	}
}
