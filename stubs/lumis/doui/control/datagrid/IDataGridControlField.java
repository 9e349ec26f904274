/* Stand-in for the portal server (not here): a column of a data grid. */
package lumis.doui.control.datagrid;

public interface IDataGridControlField {
	String getId();

	String getName();

	boolean isPrimaryKey();

	boolean display();
}
