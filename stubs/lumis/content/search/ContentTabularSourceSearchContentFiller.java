/* Stand-in for the portal server (not here): makes the search contents of a content source's rows
 * (id: the primary key; title: the source's titleField attribute); addUrlField is where a filler
 * adds each content's address, in the contents' order. */
package lumis.content.search;

import java.util.ArrayList;
import java.util.List;

import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularSource;
import lumis.doui.table.TableSource;
import lumis.portal.PortalException;
import lumis.search.SearchContent;
import lumis.search.SearchContentField;

public class ContentTabularSourceSearchContentFiller {
	protected TabularSource<?> tabularSource;
	protected List<SearchContent> searchContents = new ArrayList<SearchContent>();
	private int next;

	/** The search contents of the loaded source's rows. */
	public List<SearchContent> fill(TabularSource<?> source) throws PortalException {
		tabularSource = source;
		String key = source instanceof TableSource ? ((TableSource) source).getPrimaryKeyFieldId() : "id";
		String title = source.getDefinitionNode().getAttribute("titleField");
		for (ISourceData row : source.getData().getRows())
			searchContents.add(new SearchContent(row.get(key, String.class), row.get(title, String.class)));
		addUrlField();
		return searchContents;
	}

	protected void addUrlField() throws PortalException {
	}

	/** Adds the field to the next content. */
	protected void addField(SearchContentField field) {
		while (next < searchContents.size() && searchContents.get(next) == null)
			next++;
		if (next < searchContents.size())
			searchContents.get(next++).getFields().add(field);
	}
}
