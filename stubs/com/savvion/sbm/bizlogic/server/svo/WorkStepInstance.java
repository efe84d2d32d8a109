/*
 * Stand-in for a BizLogic work step instance. The stand-in server keeps due dates in
 * ${sbm.home}/conf/BizLogicStore.properties: "pi/ws=yyyy/MM/dd HH:mm:ss" for a work step and
 * "pi/ws/wi=..." for each of its work items.
 */
package com.savvion.sbm.bizlogic.server.svo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public class WorkStepInstance {

	private final String key;

	public WorkStepInstance(String piName, String wsName) throws RemoteException {
		key = piName + "/" + wsName;
		if (load().getProperty(key) == null) {
			throw new RemoteException("No work step " + wsName + " in process instance " + piName);
		}
	}

	public DateTime getDueDate() throws RemoteException {
		Calendar cal = Calendar.getInstance();
		cal.setTime(parse(load().getProperty(key)));
		return new DateTime(cal);
	}

	public WorkItemList getWorkItemList() throws RemoteException {
		Vector<WorkItem> items = new Vector<>();
		for (String name : new TreeSet<>(load().stringPropertyNames())) {
			if (name.startsWith(key + "/")) {
				items.add(new WorkItem(name));
			}
		}
		return new WorkItemList(items);
	}

	static String file() {
		return System.getProperty("sbm.home") + "/conf/BizLogicStore.properties";
	}

	static Properties load() throws RemoteException {
		Properties store = new Properties();
		try (FileInputStream in = new FileInputStream(file())) {
			store.load(in);
		} catch (IOException e) {
			throw new RemoteException("Cannot read " + file(), e);
		}
		return store;
	}

	static void store(Properties store) throws RemoteException {
		try (PrintWriter out = new PrintWriter(file())) {
			new TreeMap<>(store).forEach((k, v) -> out.println(k + "=" + v));
		} catch (IOException e) {
			throw new RemoteException("Cannot write " + file(), e);
		}
	}

	static String format(Date date) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date);
	}

	static Date parse(String date) throws RemoteException {
		try {
			return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(date);
		} catch (ParseException e) {
			throw new RemoteException("Bad date " + date, e);
		}
	}
}
