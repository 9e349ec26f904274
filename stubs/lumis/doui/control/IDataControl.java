/* Stand-in for the portal server (not here): a control holding a value. */
package lumis.doui.control;

import java.util.Set;

import lumis.doui.processaction.IProcessActionHandler;
import lumis.portal.PortalException;
import lumis.util.converter.IConverter;

public interface IDataControl extends IControl {
	IConverter getConverter() throws PortalException;

	Object getValue() throws PortalException;

	<T> T getValue(Class<T> expectedClass) throws PortalException;

	void setValue(Object value) throws PortalException;

	/** Hands the value to the handler as the parameter its processActionParameterName names, else its id's. */
	void setProcessActionHandlerParameters(IProcessActionHandler processActionHandler) throws PortalException;

	Set<String> getProcessActionIds() throws PortalException;
}
