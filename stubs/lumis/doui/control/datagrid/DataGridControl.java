/* Stand-in for the portal server (not here): a grid of rows posted as "<grid id>.numberOfRows" and
 * "<n>.<field>"; its columns are its source's fields; it takes its rows from its source
 * (setValueFromSource) when it renders. */
package lumis.doui.control.datagrid;

import java.util.ArrayList;
import java.util.List;

import lumis.doui.control.DataBoundControl;
import lumis.doui.source.Source;
import lumis.doui.table.field.ITableSourceField;
import lumis.portal.PortalException;

@SuppressWarnings("rawtypes")
public class DataGridControl extends DataBoundControl {
	private int numberOfRows;
	private int deleteRow = -1;

	public void loadFromRequest() throws PortalException {
		super.loadFromRequest();
		String rows = douiContext.getRequest().getParameter(getId() + ".numberOfRows");
		numberOfRows = rows == null || rows.isEmpty() ? 0 : Integer.parseInt(rows);
		String delete = douiContext.getRequest().getParameter(getId() + ".deleteRow");
		deleteRow = delete == null || delete.isEmpty() ? -1 : Integer.parseInt(delete);
	}

	/** A grid that is to reload takes its rows from its source before it renders. */
	public void setRenderData() throws PortalException {
		if (isReload())
			setValueFromSource(getSource());
		super.setRenderData();
	}

	public int getNumberOfRows() {
		return numberOfRows;
	}

	public boolean isShowHeader() throws PortalException {
		return !"false".equals(lumis.util.XmlUtil.readAttributeString("showHeader", controlDefinitionNode));
	}

	/** The grid's columns: its source's fields. */
	protected List<IDataGridControlField> getFields() throws PortalException {
		List<IDataGridControlField> fields = new ArrayList<IDataGridControlField>();
		Source source = getSource();
		if (source != null)
			for (Object field : source.getFields())
				fields.add(new DataGridControlFieldTabularSourceFieldWrapper((ITableSourceField) field));
		return fields;
	}
}
