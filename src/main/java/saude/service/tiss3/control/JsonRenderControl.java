/*
 * Renders JSON held in a source's json field as XML under the control's definition node. init
 * finds the source named by the sourceId attribute, marks it to load and observes it;
 * setRenderData then parses each row's non-null json value and appends its XML form. getValue lets
 * other controls, such as LinkControlExtended, read a child node's text.
 */
package saude.service.tiss3.control;

import java.util.Observable;

import lumis.doui.control.ControlContainer;
import lumis.doui.control.DataBoundControl;
import lumis.doui.control.IControl;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.field.ISourceField;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

import saude.service.tiss3.util.json.JSONObject;
import saude.service.tiss3.util.json.XML;

public class JsonRenderControl extends DataBoundControl implements IDataControlExtended {

	private static final String FIELD_ID = "json";

	protected Source source;

	@Override
	public void setRenderData() throws PortalException {

		super.setRenderData();

		// Relies on init having set source; rows without a json value are skipped.
		TabularData tabularData = (TabularData) source.getData();
		ISourceField field = source.getField(FIELD_ID);

		for (ISourceData row : tabularData.getRows()) {

			Object json = row.get(FIELD_ID);
			if (json != null) {

				// The field's converter turns whatever the row stores into the JSON text.
				String jsonString = (String) field.getConverter().convert(String.class, json);
				JSONObject jsonObj = new JSONObject(jsonString);

				convertAndAppend(jsonObj);

			}

		}

	}

	private void convertAndAppend(JSONObject jsonObj) throws PortalException {

		try {

			// XML.toString emits one element per key, so several keys would have no single root
			// and are wrapped in a data element first.
			if (jsonObj.length() > 1) {
				wrapInData(jsonObj);
			} else {
				XmlUtil.addNodeFromXmlString(controlDefinitionNode, XML.toString(jsonObj));
			}

		} catch (PortalException e) {
			// A single-key object whose XML cannot be added is retried wrapped.
			wrapInData(jsonObj);
		}
	}

	private void wrapInData(JSONObject jsonObj) throws PortalException {
		JSONObject data = new JSONObject();
		data.put("data", jsonObj);
		// Every @ character is removed from the wrapped XML text, values included.
		XmlUtil.addNodeFromXmlString(controlDefinitionNode, XML.toString(data).replaceAll("@", ""));
	}

	public void init(Node controlDefinitionNode, ControlContainer controlContainer, IControl parentControl) throws PortalException {

		try {

			super.init(controlDefinitionNode, controlContainer, parentControl);

			String optionsSourceId = XmlUtil.readAttributeString("sourceId", controlDefinitionNode);
			if (optionsSourceId != null) {
				source = this.getSourceById(optionsSourceId);
			}

			if (source != null) {
				source.setLoad(true);
				((Observable) source).addObserver(this);
			}

		} catch (PortalException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException(e);
		}

	}

	@Override
	public String getValue(String name) {

		String value;

		try {

			// Any failure, such as a missing node, yields null.
			value = XmlUtil.readNodeString(name, controlDefinitionNode);

		} catch (Exception ue) {
			value = null;
		}

		return value;
	}

}
