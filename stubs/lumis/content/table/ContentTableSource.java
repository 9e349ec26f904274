/* Stand-in for the portal server (not here): a table source whose rows are contents. */
package lumis.content.table;

import org.w3c.dom.Node;

import lumis.doui.source.ISourceContext;
import lumis.doui.table.TableSource;

public class ContentTableSource extends TableSource {
	public ContentTableSource(Node definitionNode, ISourceContext sourceContext) {
		super(definitionNode, sourceContext);
	}
}
