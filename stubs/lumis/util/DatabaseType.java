/* Stand-in for the portal server (not here): the database kinds it runs on. */
package lumis.util;

public enum DatabaseType {
	SQL_SERVER, ORACLE, MY_SQL
}
