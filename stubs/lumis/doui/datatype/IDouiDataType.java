/* Stand-in for the portal server (not here): a control's data type, with the locale and pattern its definition's values are written in. */
package lumis.doui.datatype;

import java.util.Locale;

public interface IDouiDataType {
	Locale getDefinitionLocale();

	String getDefinitionPattern();
}
