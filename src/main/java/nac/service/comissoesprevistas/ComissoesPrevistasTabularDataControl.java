/*
 * Shows a tabular data control only when a value in another tabular source meets configured
 * criteria. init reads lookupSourceId, fieldId, an optional equals value and optional contains/key
 * entries from the control definition. It throws ControlException when a required part is missing
 * and keeps the resolved source and criteria in fields. setRenderData reads the field from the
 * lookup source's data and calls the inherited rendering only on a match, so init must run first.
 * Without a match the control renders nothing.
 */
package nac.service.comissoesprevistas;

import java.util.ArrayList;

import lumis.doui.control.ControlContainer;
import lumis.doui.control.ControlException;
import lumis.doui.control.IControl;
import lumis.doui.control.tabulardata.TabularDataControl;
import lumis.doui.source.Source;
import lumis.doui.source.TabularSource;
import lumis.doui.source.field.ITabularSourceField;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

public class ComissoesPrevistasTabularDataControl extends TabularDataControl {

    /**
     * Tabular source resolved in init from lookupSourceId; setRenderData reads the matched field
     * from its data.
     */
    private TabularSource<? extends ITabularSourceField> lookupSource = null;

    private String fieldId = null;

    private String equalsValue = null;

    /**
     * Non-blank texts of the contains/key nodes; stays null when no such nodes exist, and is left
     * empty when every key is blank.
     */
    private ArrayList<String> containsValues = null;

    @Override
    public void init(final Node controlDefinitionNode, final ControlContainer controlContainer, final IControl parentControl) throws PortalException {
        super.init(controlDefinitionNode, controlContainer, parentControl);
        final String lookupSourceId = XmlUtil.readNodeString("lookupSourceId", controlDefinitionNode);
        if ((lookupSourceId == null) || "".equals(lookupSourceId)) {
            throw new ControlException("lookupSourceId deve ser definido no lookupSource.");
        } else {
            // The lookup source must already be registered under this id in the same DOUI
            // context's source container.
            final Source<?> lookupSource = controlContainer.getDouiContext().getSourceContainer().getSourceById(lookupSourceId);
            if (lookupSource == null) {
                throw new ControlException("O Source " + lookupSourceId + " não foi encontrado.");
            }
            if (lookupSource instanceof TabularSource<?>) {
                this.lookupSource = (TabularSource<?>) lookupSource;
            } else {
                throw new ControlException("O Source " + lookupSourceId + " não é um TabularlookupSource.");
            }
            final String fieldId = XmlUtil.readNodeString("fieldId", controlDefinitionNode);
            if ((fieldId == null) || "".equals(fieldId)) {
                throw new ControlException("FieldId deve ser definido no controle.");
            } else {
                this.fieldId = fieldId;
            }
            final String equalsValue = XmlUtil.readNodeString("equals", controlDefinitionNode);
            this.equalsValue = equalsValue;
            // Each contains/key node adds its text and blank keys are dropped, so
            // <contains><key>A</key><key/></contains> yields just [A].
            final Node[] containsValuesNodes = XmlUtil.selectNodes("contains/key", controlDefinitionNode);
            if ((containsValuesNodes != null) && (containsValuesNodes.length > 0)) {
                containsValues = new ArrayList<String>();
                for (final Node keyNode : containsValuesNodes) {
                    final String key = XmlUtil.readNodeString(".", keyNode);
                    if ((key != null) && !"".equals(key)) {
                        containsValues.add(key);
                    }
                }
            }
            // At least one criterion is required: a blank equals with no contains/key nodes fails
            // here.
            if ((equalsValue == null) || "".equals(equalsValue)) {
                if ((containsValues == null) || (containsValuesNodes.length == 0)) {
                    throw new ControlException("Ou equals ou contains deve ser definido no controle.");
                }
            }
        }
    }

    @Override
    public void setRenderData() throws PortalException {
        // With no lookup source or an empty data set, nothing is rendered.
        if ((lookupSource != null) && !lookupSource.getData().isEmpty()) {
            // Value of fieldId taken from the lookup data as a String; it may be null, which no
            // contains key can match.
            final String fieldValue = lookupSource.getData().get(fieldId, String.class);
            // An exact equals match renders at once; otherwise, even when equals is set but
            // differs, the contains keys are tried. Example: equals "X", field "AXB" and keys [X]
            // render through the contains branch.
            if ((equalsValue != null) && !"".equals(equalsValue) && equalsValue.equals(fieldValue)) {
                super.setRenderData();
            } else if ((containsValues != null) && !containsValues.isEmpty()) {
                boolean doSetRenderData = false;
                // Substring test, first hit wins: field "ABC" with keys [Z, B] renders on the
                // second key.
                for (final String key : containsValues) {
                    if ((fieldValue != null) && fieldValue.contains(key)) {
                        doSetRenderData = true;
                        break;
                    }
                }
                if (doSetRenderData) {
                    super.setRenderData();
                }
            }
        }
    }
}
