/* Stand-in for the portal server (not here): saves the submitted fields on the row whose primary
 * key is submitted (the portal makes a new version; the stand-in updates the row and its version's
 * primary name, the field the source's primaryName attribute names), runs the workflow transition
 * submitted as WorkflowController#TRANSITION (assigned to WorkflowController#ASSIGNED_TO), then
 * calls postUpdate. */
package lumis.content.table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

import lumis.content.ContentManagerFactory;
import lumis.content.core.ContentVersion;
import lumis.doui.processaction.ProcessActionHandler;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.dao.jdbc.ITransactionJdbc;

public class ContentTableUpdateDataProcessActionHandler extends ProcessActionHandler<TableSource> {
	/** The source's primary key field, known from init on. */
	protected String primaryKeyFieldId;

	@Override
	public void init(org.w3c.dom.Node processActionNode, lumis.doui.processaction.ProcessActionContainer processActionContainer) throws PortalException {
		super.init(processActionNode, processActionContainer);
		primaryKeyFieldId = source.getPrimaryKeyFieldId();
	}

	public void processAction() throws PortalException {
		String key = primaryKeyFieldId, keyColumn = key;
		try {
			Connection connection = ((ITransactionJdbc) transaction).getConnection();
			// a column takes the parameter of its name, or of the field whose column attribute names it
			List<String> columns = new ArrayList<String>(), names = new ArrayList<String>();
			try (PreparedStatement query = connection.prepareStatement("SELECT * FROM " + source.getTableName() + " WHERE 1 = 0")) {
				ResultSetMetaData metaData = query.executeQuery().getMetaData();
				for (int i = 1; i <= metaData.getColumnCount(); i++) {
					String column = metaData.getColumnLabel(i), name = lumis.doui.table.TableDataProvider.fieldId(source, column);
					if (name.equalsIgnoreCase(key) || column.equalsIgnoreCase(key))
						keyColumn = column;
					else if (parameters.containsKey(name) || parameters.containsKey(column)) {
						columns.add(column);
						names.add(parameters.containsKey(name) ? name : column);
					}
				}
			}
			if (!columns.isEmpty())
				try (PreparedStatement update = connection.prepareStatement("UPDATE " + source.getTableName() + " SET " + String.join(" = ?, ", columns) + " = ? WHERE " + keyColumn + " = ?")) {
					for (int i = 0; i < columns.size(); i++)
						update.setString(i + 1, getParameter(names.get(i), String.class));
					update.setString(columns.size() + 1, getParameter(key, String.class));
					update.executeUpdate();
				}
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}
		ContentVersion version = ContentManagerFactory.getContentManager().getContentVersionByItemId(getParameter(key, String.class));
		String primaryName = source.getDefinitionNode().getAttribute("primaryName");
		if (version != null && !primaryName.isEmpty() && parameters.containsKey(primaryName))
			version.setPrimaryName(getParameter(primaryName, String.class));
		String transition = getParameter("lumis.content.workflow.WorkflowController#TRANSITION", String.class);
		if (version != null && transition != null && !transition.isEmpty()) {
			String assignedTo = getParameter("lumis.content.workflow.WorkflowController#ASSIGNED_TO", String.class);
			ContentManagerFactory.getWorkflowManager().executeAction(sessionConfig, version.getContentLocale(), transition, assignedTo == null || assignedTo.isEmpty() ? null : assignedTo, transaction);
		}
		postUpdate();
		addDefaultResponse();
	}

	/** Called after the row is saved. */
	protected void postUpdate() throws PortalException {
	}
}
