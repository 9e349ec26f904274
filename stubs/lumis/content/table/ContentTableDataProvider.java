/* Stand-in for the portal server (not here): loads the table's rows that are content items
 * published in the current service instance. */
package lumis.content.table;

import java.util.Collection;

import lumis.doui.source.ISourceData;
import lumis.doui.table.TableDataProvider;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.standin.ContentManager;
import lumis.util.ITransaction;

public class ContentTableDataProvider extends TableDataProvider {
	@Override
	public void loadData(SessionConfig sessionConfig, TableSource source, ITransaction transaction) throws PortalException {
		super.loadData(sessionConfig, source, transaction);
		Collection<String> published = new ContentManager().getPublishedItemIds(source.getDouiContext().getRequest().getServiceInstanceConfig().getId());
		for (ISourceData row : source.getData().getRows().toArray(new ISourceData[0]))
			if (!published.contains(row.get(fieldId(source, source.getPrimaryKeyFieldId()), String.class)))
				source.getData().getRows().remove(row);
	}
}
