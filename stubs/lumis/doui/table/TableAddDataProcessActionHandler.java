/* Stand-in for the portal server (not here): inserts the submitted fields as a new row of the
 * source's table, with a new id as primary key. The id is put back as that parameter and as the
 * request attribute "itemId" for the handlers that follow. An uploaded file (FileDataType.Data) is
 * stored through the file manager and its file id written; a java.util.Date, or the text of a date
 * field (see Values), is written as a date, and the text of a double field as its number. */
package lumis.doui.table;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.source.field.type.FileDataType;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.dao.jdbc.ITransactionJdbc;
import lumis.standin.ContentManager;

public class TableAddDataProcessActionHandler extends ProcessActionHandler<TableSource> {
	public void processAction() throws PortalException {
		processActionWithoutResponse();
		addDefaultResponse();
	}

	/** Inserts the row, with no response. */
	public void processActionWithoutResponse() throws PortalException {
		// a primary key the handler was given is kept; else a new id
		String itemId = parameters.get(source.getPrimaryKeyFieldId()) != null ? String.valueOf(parameters.get(source.getPrimaryKeyFieldId())) : ContentManager.newId();
		parameters.put(source.getPrimaryKeyFieldId(), itemId);
		douiContext.getRequest().setAttribute("itemId", itemId);
		try {
			Connection connection = ((ITransactionJdbc) source.getTransaction(transaction)).getConnection();
			// A column takes the parameter of its name, or of the field whose column attribute names
			// it; as in Oracle, an unquoted name matches in any case (field "cep" is column CEP).
			List<String> columns = new ArrayList<String>();
			List<String> names = new ArrayList<String>();
			try (PreparedStatement query = connection.prepareStatement("SELECT * FROM " + source.getTableName() + " WHERE 1 = 0")) {
				ResultSetMetaData metaData = query.executeQuery().getMetaData();
				for (int i = 1; i <= metaData.getColumnCount(); i++) {
					String column = metaData.getColumnLabel(i), name = TableDataProvider.fieldId(source, column);
					if (!parameters.containsKey(name))
						for (String parameter : parameters.keySet())
							if (parameter.equalsIgnoreCase(name))
								name = parameter;
					if (parameters.get(name) != null) {
						columns.add(column);
						names.add(name);
					}
				}
			}
			String marks = String.join(", ", java.util.Collections.nCopies(columns.size(), "?"));
			try (PreparedStatement insert = connection.prepareStatement("INSERT INTO " + source.getTableName() + " (" + String.join(", ", columns) + ") VALUES (" + marks + ")")) {
				for (int i = 0; i < columns.size(); i++)
					if (parameters.get(names.get(i)) instanceof java.util.Date)
						insert.setTimestamp(i + 1, new java.sql.Timestamp(((java.util.Date) parameters.get(names.get(i))).getTime()));
					else if (source.getField(names.get(i)) != null && source.getField(names.get(i)).getDataType() instanceof lumis.doui.source.field.type.DateDataType)
						insert.setTimestamp(i + 1, date(parameters.get(names.get(i))));
					else if (source.getField(names.get(i)) != null && source.getField(names.get(i)).getDataType() instanceof lumis.doui.source.field.type.DoubleDataType)
						insert.setObject(i + 1, lumis.standin.Values.convert(parameters.get(names.get(i)), Double.class));
					else
						insert.setString(i + 1, parameters.get(names.get(i)) instanceof FileDataType.Data ? addFile((FileDataType.Data) parameters.get(names.get(i))) : getParameter(names.get(i), String.class));
				insert.executeUpdate();
			}
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
	}

	/** A date field's text as a timestamp (null when empty). */
	private static java.sql.Timestamp date(Object value) {
		java.util.Date date = lumis.standin.Values.convert(value, java.util.Date.class);
		return date == null ? null : new java.sql.Timestamp(date.getTime());
	}

	private String addFile(FileDataType.Data file) throws PortalException {
		return ManagerFactory.getFileManager().add(sessionConfig, file.getName(), new File(file.getFullPath()), file.getContentType(), douiContext.getRequest().getServiceInstanceConfig().getId(), transaction).getId();
	}
}
