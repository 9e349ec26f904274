/* Stand-in for the portal server (not here): its JDBC helpers. */
package lumis.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class JdbcUtil {
	/** "IN (?, ?, …)" with one placeholder a value. */
	public static String generateInClause(int count) {
		return "IN (" + String.join(", ", java.util.Collections.nCopies(count, "?")) + ")";
	}

	/** Runs the query and returns the given column of every row. */
	public static List<String> fillListString(PreparedStatement statement, String column) throws SQLException {
		List<String> values = new ArrayList<String>();
		try (ResultSet resultSet = statement.executeQuery()) {
			while (resultSet.next())
				values.add(resultSet.getString(column));
		}
		return values;
	}
}
