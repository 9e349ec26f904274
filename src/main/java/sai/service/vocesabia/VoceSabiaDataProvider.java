/*
 * Cuts a content table's loaded rows down to one row picked at random, so each load yields a
 * single item.
 */
package sai.service.vocesabia;

import java.util.Random;

import lumis.content.table.ContentTableDataProvider;
import lumis.doui.source.TabularData;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

public class VoceSabiaDataProvider extends ContentTableDataProvider  {

	public VoceSabiaDataProvider() throws PortalException {	}

	public void loadData(SessionConfig sessionConfig, TableSource source, ITransaction transaction) throws PortalException {
		super.loadData(sessionConfig, source, transaction);
		
		TabularData voceSabia = source.getData();
		int lenght = voceSabia.getTotalRows();
		Random rnd = new Random();
		
		// With zero rows nothing is picked or removed, since nextInt needs a positive bound.
		if (lenght > 0) {
			int voceSabiaSelect = rnd.nextInt(lenght);
			
			lenght--;
			
			// Removes from the last index to the first, so no removal shifts a position still to
			// be visited. With 4 rows and pick 2, rows 3, 1 and 0 are removed.
			for(;lenght >= 0; lenght--) {
				if(lenght != voceSabiaSelect)
					voceSabia.getRows().remove(lenght);
			}
		}
	}
}
