/*
 * Tests TraceWorkFlowFailure against a real database and a BizLogicStore.properties file. Each
 * test starts with sbm.home set to the working directory, so the project's own conf settings are
 * used. A test that calls conf writes its own settings file into a temporary folder and points
 * sbm.home there instead. The checks cover four things: the rows written by updateFailure, how
 * closeDBConnection closes what it is given, the failure when a database port is missing, and how
 * resetOverdueDate moves due dates.
 */
package OEOM;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TraceWorkFlowFailureTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Before
	public void useProjectSettings() {
		System.setProperty("sbm.home", new File("").getAbsolutePath());
	}

	/**
	 * Writes the text to conf/name under the temporary folder and sets sbm.home to that folder;
	 * newFolder throws if conf already exists, so call this at most once per test.
	 */
	private File conf(String name, String text) throws Exception {
		File file = new File(home.newFolder("conf"), name);
		Files.writeString(file.toPath(), text);
		System.setProperty("sbm.home", home.getRoot().getPath());
		return file;
	}

	@Test
	public void updateFailureStoresOneRowPerCall() throws Exception {
		TraceWorkFlowFailure trace = new TraceWorkFlowFailure();
		// The nanoTime suffix keeps the claim number unique, so rows left over from earlier runs
		// don't match the query.
		String claim = "CLM-" + System.nanoTime();
		trace.updateFailure("WI-1", "Z1", "H1", claim, "2h", 1, "Surveyor", "Manager", "Escalate", "TRUE");
		trace.updateFailure("WI-2", "Z1", "H1", claim, "2h", 2, "Surveyor", "Manager", "Escalate", null);
		trace.updateFailure("WI-3", "Z1", "H1", claim, "2h", 3, "Surveyor", "Manager", "Escalate", "yes");
		// A value too long for its column is logged, not thrown, and stores nothing.
		trace.updateFailure("WI-4", "Z".repeat(99), "H1", claim, "2h", 4, "Surveyor", "Manager", "Escalate", "true");

		// Rows come back in Counter order, and Counter is the sixth argument (1, 2, 3), so row
		// order follows call order.
		try (Connection con = trace.getDataSourceDBConnection();
				PreparedStatement ps = con.prepareStatement("SELECT * FROM dbo.TAT_Escalations WHERE ClaimRefNo = ? ORDER BY Counter")) {
			ps.setString(1, claim);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals("OE_OM_WorkFlow", rs.getString(1));
			// Column 2 must look like a timestamp such as 2026/01/01 10:00:00:123, with two or
			// three digits of milliseconds after a colon.
			assertTrue(rs.getString(2).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d:\\d{2,3}"));
			String row = "";
			for (int i = 3; i <= 11; i++) {
				row += rs.getString(i) + " ";
			}
			// Columns 3 to 11 hold the second to sixth arguments, then the seventh, then the work
			// item name, then the eighth and ninth.
			assertEquals("Z1 H1 " + claim + " 2h 1 Surveyor WI-1 Manager Escalate ", row);
			// Column 12 is expected true for "TRUE" and false for the null and "yes" passed in the
			// second and third calls.
			assertTrue(rs.getBoolean(12));
			assertTrue(rs.next());
			assertFalse(rs.getBoolean(12));
			assertTrue(rs.next());
			assertFalse(rs.getBoolean(12));
			// Only three rows exist, because the fourth call stored none.
			assertFalse(rs.next());
		}
		// Reads the open file descriptors of this process through /proc/self/fd, which exists only
		// on Linux, and checks that none still points at a WS.properties file.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse(fd.getCanonicalPath().endsWith("WS.properties"));
		}
	}

	@Test
	public void closeDBConnectionClosesWhatItIsHanded() throws Exception {
		TraceWorkFlowFailure trace = new TraceWorkFlowFailure();
		Connection con = trace.getDataSourceDBConnection();
		assertTrue(con.isValid(2));
		PreparedStatement pstmt = con.prepareStatement("SELECT 1");
		Statement stmt = con.createStatement();
		trace.closeDBConnection(pstmt, con, stmt);
		assertTrue(pstmt.isClosed() && stmt.isClosed() && con.isClosed());
	}

	@Test(expected = RuntimeException.class)
	public void missingDbPortFailsTheConnection() throws Exception {
		// The settings omit DB_PORT.
		conf("RGICL_CMS_WS.properties", "DB_SERVER=localhost\nDB_NAME=rgicl_cms\nDB_USERNAME=cms\nDB_PASSWORD=cms\n");
		new TraceWorkFlowFailure().getDataSourceDBConnection();
	}

	@Test
	public void resetOverdueDateMovesOnlyThatStepsItems() throws Exception {
		String date = "=2026/01/01 10:00:00\n";
		// Every key gets the same date, and P/T/W3 belongs to another work step, step T.
		File file = conf("BizLogicStore.properties", "P/S" + date + "P/S/W1" + date + "P/S/W2" + date + "P/T" + date + "P/T/W3" + date);
		long now = System.currentTimeMillis();
		new TraceWorkFlowFailure().resetOverdueDate("P", "S");

		Properties stored = new Properties();
		stored.load(new FileInputStream(file));
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		for (String item : new String[] { "P/S/W1", "P/S/W2" }) {
			long due = format.parse(stored.getProperty(item)).getTime();
			// The new due date must fall three minutes (180000 ms) after the time of the call,
			// give or take 5 seconds.
			assertTrue(Math.abs(due - now - 180000) < 5000);
		}
		assertEquals("2026/01/01 10:00:00", stored.getProperty("P/T/W3"));
	}
}
