/*
 * Writes escalation rows to the TAT_Escalations table in SQL Server and pushes forward the due
 * dates of the work items on a workflow step. The constructor loads the log4j settings and the CMS
 * properties from the conf folder under the sbm.home system property. updateFailure gets a
 * connection from getDataSourceDBConnection, inserts one row and always hands its resources to
 * closeDBConnection. resetOverdueDate calls connectToBL, which fills the shared blserver and
 * blsession fields, and it disconnects that session when done, so calls on one instance must not
 * overlap.
 */
package OEOM;

import com.microsoft.sqlserver.jdbc.SQLServerDataSource;
import com.savvion.sbm.bizlogic.client.BLClientUtil;
import com.savvion.sbm.bizlogic.server.ejb.BLServer;
import com.savvion.sbm.bizlogic.server.svo.DateTime;
import com.savvion.sbm.bizlogic.server.svo.WorkItem;
import com.savvion.sbm.bizlogic.server.svo.WorkItemList;
import com.savvion.sbm.bizlogic.server.svo.WorkStepInstance;
import com.savvion.sbm.bizlogic.util.Session;

import java.io.FileInputStream;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class TraceWorkFlowFailure {
	
	private static Logger logger = Logger.getLogger(TraceWorkFlowFailure.class);

	private BLServer blserver = null;
	private Session blsession = null;
	private String bl_user = "bl_user";
	private String bl_password = "CHANGE_ME";
	
	/**
	 * If sbm.home is unset, both paths begin with "null/conf/", the loads fail, and the
	 * constructor only prints the error.
	 */
	final String SBM_HOME = System.getProperty("sbm.home");
	final String CMS_SAVVION_LOG_PROPERTIES = SBM_HOME
			+ "/conf/CMSLog4jProperties.properties";
	final String RGICL_CMS_PROPERTIES = SBM_HOME+"/conf/RGICL_CMS_WS.properties";
	Properties propertiesCMSLog, props_rgiclcms;
	
	/**
	 * Errors are caught and printed to standard output, so an instance is still built when either
	 * file is missing, with log4j left unconfigured.
	 */
	public TraceWorkFlowFailure() {
		try{
			propertiesCMSLog  = new Properties();
			try (FileInputStream in = new FileInputStream(CMS_SAVVION_LOG_PROPERTIES)) {
				propertiesCMSLog.load(in);
			}
			PropertyConfigurator.configure(propertiesCMSLog);
			
			props_rgiclcms  = new Properties();
			try (FileInputStream in = new FileInputStream(RGICL_CMS_PROPERTIES)) {
				props_rgiclcms.load(in);
			}
		} catch (Exception e) {
			System.out.println("Error while configuring logger for TraceWorkFlowFailure ClaimIntimation Exception "+e);
			
	    }
	}
	
	/**
	 * Rereads the properties file on every call. A missing or non-numeric DB_PORT makes parseInt
	 * throw, and that error, like any other, is logged and rethrown as RuntimeException.
	 */
	public Connection getDataSourceDBConnection() {
		Properties props = new Properties();
		FileInputStream fis = null;
		SQLServerDataSource ds = new SQLServerDataSource();
		Connection con = null;
		try {
			fis = new FileInputStream(RGICL_CMS_PROPERTIES);
			props.load(fis);

			ds.setServerName(props.getProperty("DB_SERVER"));
			ds.setPortNumber(Integer.parseInt(props.getProperty("DB_PORT")));
			ds.setDatabaseName(props.getProperty("DB_NAME"));
			ds.setUser(props.getProperty("DB_USERNAME"));
			ds.setPassword(props.getProperty("DB_PASSWORD"));

			con = ds.getConnection();

		} catch (Exception e) {
			logger.error("TraceWorkFlowFailure.getDataSourceDBConnection() ClaimIntimation Exception " + e);
			throw new RuntimeException("TraceWorkFlowFailure.getDataSourceDBConnection() ClaimIntimation Exception " + e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		logger.info("TraceWorkFlowFailure.getDataSourceDBConnection() ClaimIntimation Connection " + con);
		return con;
	}

	/**
	 * Null arguments are skipped. Resources close in the order prepared statement, statement,
	 * connection, and the first close that fails throws RuntimeException, so the ones after it
	 * stay open.
	 */
	public void closeDBConnection(PreparedStatement pstmt, Connection con ,Statement stmt) {

		logger.info("TraceWorkFlowFailure.closeDBConnection() ClaimIntimation Connection " + con);
		
		if (pstmt != null) {
			try {
				pstmt.close();
			} catch (Exception e) {
				throw new RuntimeException("Error in TraceWorkFlowFailure.closeDBConnection Activity ClaimIntimation "+ e.getMessage());
			}
		}
		
		if (stmt != null) {
			try {
				stmt.close();
			} catch (Exception e) {
				throw new RuntimeException("Error in TraceWorkFlowFailure.closeDBConnection Activity ClaimIntimation "+ e.getMessage());
			}
		}

		if (con != null) {
			try {
				logger.info("TraceWorkFlowFailure.closeDBConnection() ClaimIntimation Connection " + con + " Closed");
				con.close();
			} catch (Exception e) {
				throw new RuntimeException("Error in TraceWorkFlowFailure.closeDBConnection  Activity ClaimIntimation "	+ e.getMessage());
			}
		}

	}
	/**
	 * A SQLException is only logged, but a RuntimeException from getting the connection
	 * propagates. The finally block runs in both cases, with null resources skipped.
	 */
	public void updateFailure(String workItemName, String zoneId, String hubId,
			String claimRefNo, String delay, int counter, String pendingRole,
			String targetRole, String Action, String IsEliteCase) {
		logger.info("TraceWorkFlowFailure.updateFailure() updateFailure OEOM");
	
		Connection con = null;
		PreparedStatement stmt = null;
		try
		{
			con = getDataSourceDBConnection();

			// S is milliseconds and SS pads to at least two digits, so 7 ms prints as "07" and 123
			// ms as "123". The driver converts the string when it is bound with setObject.
			DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SS");
			Calendar cal = Calendar.getInstance();
			String currentDate = dateFormat.format(cal.getTime());

			
			String query = "INSERT INTO dbo.TAT_Escalations (WorkflowName,OverDueDateTime,ZoneID,HubID,ClaimRefNo,Delay,Counter,PendingWithRole,WorkItemName,TargetRole,Action,IsEliteCase) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
			stmt = con.prepareStatement(query);
			stmt.setString(1,"OE_OM_WorkFlow");
			stmt.setObject(2,currentDate);
			stmt.setString(3,zoneId);
			stmt.setString(4,hubId);
			stmt.setString(5,claimRefNo);
			stmt.setString(6,delay);
			stmt.setInt(7,counter);
			stmt.setString(8,pendingRole);
			stmt.setString(9,workItemName);
			stmt.setString(10,targetRole);
			stmt.setString(11, Action);
			// parseBoolean gives true only for "true" in any case, so null or "yes" stores false.
			boolean eliteCase = Boolean.parseBoolean(IsEliteCase);
			stmt.setBoolean(12, eliteCase);

			stmt.executeUpdate();
			logger.info("TraceWorkFlowFailure.updateFailure() ClaimIntimation Updation is Done Successfully");
		} catch (SQLException e) {
			logger.error("TraceWorkFlowFailure.updateFailure() ClaimIntimation Exception "+ e.getMessage());
		} finally {
			closeDBConnection(stmt, con,null);
		}
	} 
	public void resetOverdueDate(String piName, String wsName) throws RemoteException{
		String methodName = "resetOverdueDate";
		logger.info("CMS::Entering Method "+ methodName);
		
		// This call is outside the try, so when it throws, the finally block below is skipped and
		// nothing is disconnected.
		connectToBL();
		
		try {
			WorkStepInstance workStepInstance = blserver.getWorkStepInstance(blsession, piName, wsName);
		
			DateTime time = workStepInstance.getDueDate();
			time.getCalendar();

			// New due date for every work item of the step: three minutes from now
			Calendar modifiedTime = Calendar.getInstance();
			modifiedTime.add(Calendar.MINUTE, 3);
			DateTime duedate = new DateTime(modifiedTime);
		
		
			WorkItemList wli =workStepInstance.getWorkItemList();
			// The cast assumes getList returns a Vector; any other list type throws
			// ClassCastException.
			Vector wiList = (Vector)wli.getList();
			  
			for (int i = 0; i < wiList.size(); i++)
			{
				WorkItem wi = (WorkItem)wiList.get(i);
				logger.info("WorKItem "+ wi.getName() +"  "+wi.getDueDate());
				 
				// Every work item gets the same instant, for example 10:03 when the method runs at
				// 10:00.
				wi.setDueDate(duedate.getTime());
				wi.save();
				// Reloads the item after save so that the next log line shows the due date as
				// stored.
				wi.refresh();
				logger.info("After WorKItem "+ wi.getName()+"  "+wi.getDueDate());
			}
		} finally {
			blserver.disConnect(blsession);
		}
		
	}
	
	/**
	 * On failure the error is logged and thrown, so resetOverdueDate stops before it uses the server.
	 */
	private void connectToBL () {
		
		String methodName = "connectToBL";
		logger.info("CMS::Entering Method "+ methodName);
				
		try {
				// Each call replaces the shared fields, dropping any earlier session reference.
				blserver = BLClientUtil.getBizLogicServer();
				blsession = blserver.connect(bl_user, bl_password);
				logger.info("CMS:: Got Connection to BLServer Succesfully");
			} catch (Exception ex) {
				logger.error("Exception occurred while trying to connect to BL Server: " + ex.getLocalizedMessage());
				throw new RuntimeException("Exception occurred while trying to connect to BL Server", ex);
			}	

			
		}
}
