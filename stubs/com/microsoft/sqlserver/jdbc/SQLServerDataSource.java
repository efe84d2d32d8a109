/*
 * Stand-in for the SQL Server data source: no SQL Server runs here, so the connection goes to the
 * local PostgreSQL (stubs/db.sh) with the same server, port, database, user and password.
 */
package com.microsoft.sqlserver.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class SQLServerDataSource {

	private String serverName, databaseName, user, password;
	private int portNumber;

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Connection getConnection() throws SQLException {
		return DriverManager.getConnection("jdbc:postgresql://" + serverName + ":" + portNumber + "/" + databaseName, user, password);
	}
}
