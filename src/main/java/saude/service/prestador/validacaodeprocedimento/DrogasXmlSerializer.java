/*
 * Tells the inherited grid serializer which cells hold dates: any non-empty cell from column index
 * four onward.
 */
package saude.service.prestador.validacaodeprocedimento;

import saude.webservice.adapter.serialization.AbstractDataGridDateXmlSerializer;

@SuppressWarnings("serial")
public class DrogasXmlSerializer extends AbstractDataGridDateXmlSerializer {

	public boolean isDateCell(int columnIndex, String data) {
		if (columnIndex >= 4 && !data.equals(""))
			return true;
		return false;
	}

}
