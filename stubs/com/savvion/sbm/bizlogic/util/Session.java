/*
 * Stand-in for a BizLogic server session: the stand-in server keeps no sessions.
 */
package com.savvion.sbm.bizlogic.util;

public class Session {
}
