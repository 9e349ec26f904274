package saude.doui.control;

import java.util.Iterator;

import lumis.doui.control.dropdownlist.DropDownListControl;
import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.portal.PortalException;
import lumis.util.XmlUtil;

/**
 * Select object with Default first value
 */
public class FirstDefaultDropDownListControl extends DropDownListControl
{

	// If the value is not already set,
	// update local value with the source first value.
	protected void setDefaultFirstValue() throws PortalException
	{
		// Only runs when no value is set yet and optionsSourceId names a source; the value becomes
		// the valueFieldId of the first row.
		Source firstOptionSource = null;
		String optionsSourceId = XmlUtil.readAttributeString("optionsSourceId", this.controlDefinitionNode);
		if (optionsSourceId != null)
		{
			firstOptionSource = this.getSourceById(optionsSourceId);
		}

		// if source data is Ok
		if (this.value == null && firstOptionSource != null)
		{
			TabularData data = (TabularData) firstOptionSource.getData();

			// test if has data
			if (!data.isEmpty())
			{
				// get Option Value Field Id
				String optionValueFieldId = XmlUtil.readAttributeString("valueFieldId", this.controlDefinitionNode);

				Object firstValue = null;

				// access first position only
				for (Iterator iterator = data.getRows().iterator(); iterator.hasNext();)
				{
					ISourceData row = (ISourceData) iterator.next();

					// The loop reads only the first row and then stops.
					firstValue = row.get(optionValueFieldId);

					// break first access
					break;
				}

				// Set Default value
				this.setValue(firstValue);
			}
		}
	};

	/**
	 * The first-row default is applied after the source value is loaded, so it fills in only when
	 * the source gave null.
	 */
	@Override
	protected void setValueFromSource() throws PortalException
	{
		super.setValueFromSource();
		setDefaultFirstValue();
	}
}
