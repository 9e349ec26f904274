/*
 * Base post-load processor that writes the string returned by each subclass's calculaUrlInspire
 * into the URL_INSPIRE_APOLICE column of every row of a tabular source. It also holds the document
 * names and code constant that the subclasses use.
 */
package nac.service.pesquisaauto.postload;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import org.w3c.dom.Node;

public abstract class URLInspireResolver implements IPostLoadProcessor {

	protected static final String INSPIRE_DOC_APOLICE_AUTO_INDIVIDUAL = "DAT_GERACAO_ARQ_APOL";
	protected static final String INSPIRE_DOC_APOLICE_AUTO_FROTA = "FROTA_APOLICE_INDIVIDUAL";
	protected static final String DOC_AUTO_COD_RAMO = "310";

	@Override
	public void processSource(SessionConfig session, Source source, Node parameters, ITransaction transaction)
			throws PortalException {

		TabularData tabularData = (TabularData) source.getData();

		if (!tabularData.isEmpty()) {

			for (ISourceData row : tabularData.getRows()) {
				row.put("URL_INSPIRE_APOLICE", calculaUrlInspire(row));
			}

		}

	}

	/**
	 * Called once per row after loading; a PortalException thrown here ends the loop and leaves
	 * later rows without the column.
	 */
	protected abstract String calculaUrlInspire(ISourceData row) throws PortalException;
}
