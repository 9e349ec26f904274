/*
 * Fills a hidden input from a data source, joining one field's value from every row with ";" for
 * tabular data or taking that field directly from single-record data. Data is empty: the control
 * falls back to its default value. Source is null: it keeps whatever value it already had.
 */
package sai.service.encontreumcorretor.control;

import lumis.doui.control.inputtext.InputHiddenControl;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.portal.PortalException;

public class ListToInputHiddenControl extends InputHiddenControl {

    protected void setValueFromSource(Source source) throws PortalException {
        // Reload is switched off before any early return, so it stays off even when the source is
        // null.
        setReload(false);
        ISourceData data;
        if (source == null) {
            return;
        } else {
            data = source.getData();
        }
        if (data.isEmpty()) {
            setDefaultValue();
        } else {
            StringBuilder sourceValue = new StringBuilder();
            if (data instanceof TabularData) {
                // Join the values of all rows separated by ";"
                TabularData tabularData = (TabularData) data;
                for (ISourceData row : tabularData.getRows()) {
                    sourceValue.append(row.get(getDataId()) + ";");
                }
                // Drops the trailing separator left by the loop, so rows "A" and "B" give "A;B"
                // rather than "A;B;".
                sourceValue.setLength(sourceValue.length() - 1);
                sourceValue.trimToSize();
            } else {
            	sourceValue.append((Object) data.get(getDataId()));
            }
            setValue(sourceValue.toString());
        }
    }
}
