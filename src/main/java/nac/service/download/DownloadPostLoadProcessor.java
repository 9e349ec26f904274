package nac.service.download;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import org.w3c.dom.Node;

/**
 * Decodifica a URL armazenada no campo download.id
 * 
 */
public class DownloadPostLoadProcessor implements IPostLoadProcessor {

	/**
	 * Efetua a decodificação da URL
	 * @param sessionConfig objeto responsável pela sessão do usuário logado.
	 * @param source origem de dados.
	 * @param parametersNode nó xml de parâmetros.
	 * @param transaction objeto responsável pela transação.
	 * @throws PortalException se a codificação UTF-8 não for suportada.
	 */
	public void processSource(SessionConfig sessionConfig, Source source, final Node parametersNode, final ITransaction transaction) throws PortalException {
		// Only tabular sources have rows to decode; any other source is left untouched.
		if (!(source instanceof TabularSource)) {
			return;
		}
		
		
		TabularData data = (TabularData) ((TabularSource) source).getData();
		try {
			for (ISourceData row : data.getRows()) {
				// Rows whose download.id is null, not a String or empty are kept as they are. Only
				// non-empty strings are decoded, so "a%20b" becomes "a b" and a "+" becomes a
				// space.
				if (row.get("download.id") != null) {
					if (row.get("download.id") instanceof String && !"".equals((String)row.get("download.id"))) {
						row.put("download.id", URLDecoder
								.decode((String) row.get("download.id"),
										"UTF-8"));
					}
				}
			}			
		} catch (UnsupportedEncodingException e) {
			// The decoding exception is wrapped and only its message is kept, so the caller sees a
			// PortalException.
			throw new PortalException(e.getMessage());
		}
	}
}
