/* Stand-in for the portal server (not here): a control bound to a source (see DataBoundControl). */
package lumis.doui.control;

public interface IDataBoundControl extends IDataControl {
	void setReload(boolean reload);
}
