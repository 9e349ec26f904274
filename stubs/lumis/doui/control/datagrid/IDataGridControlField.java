/* Stand-in for the portal server (not here). */
package lumis.doui.control.datagrid;

public interface IDataGridControlField {
}
