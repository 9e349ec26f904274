package br.com.evtavia.arealogada.service.auto.reembolso.postload;

import java.text.NumberFormat;
import java.util.Collection;
import java.util.Locale;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.field.type.HtmlDataType;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.file.FileConfig;
import lumis.portal.manager.ManagerFactory;
import lumis.portal.manager.ManagerFactoryInternal;
import lumis.util.ITransaction;

import org.w3c.dom.Node;

/**
 * Postload da visualizacao do log de auditoria do Reembolso. Monta os links
 * de download dos arquivos e formata os valores em reais.
 * 
 *
 */
public class ViewLogAuditoriaPostLoadProcessor implements IPostLoadProcessor {

	/*
	 * (non-Javadoc)
	 * @see lumis.doui.source.postloadprocessor.IPostLoadProcessor#processSource (lumis.portal.authentication.SessionConfig, lumis.doui.source.Source,
	 * org.w3c.dom.Node, lumis.util.ITransaction)
	 */
	public void processSource(SessionConfig sessionConfig, Source source, Node service, ITransaction transaction) throws PortalException {
		TabularData data = (TabularData) source.getData();
		
		for (ISourceData d: data.getRows()) {
			
			try {
				//Montar os links para download dos arquivos no admin
				HtmlDataType.Data filesId = (HtmlDataType.Data) d.get("COD_FILES");
				// A null COD_FILES throws here, leaving the row without files and without
				// formatted values.
				Collection<FileConfig> files = ManagerFactory.getFileManager().getFileConfigsByFilesId(sessionConfig, filesId.toString(), transaction);
				// Links use the path of the default website's non-secure base URL as their prefix.
				String rootPath = ManagerFactoryInternal.getWebsiteManager().getDefaultWebsite().getMainNonSecureBaseURL().getPath();			
				String filesDownload = "";
				
				for (FileConfig file: files) {
					filesDownload += "<a href='" + rootPath + "/lumis/portal/file/fileDownload.jsp?fileId=" + file.getId() + "'>" + escapeHtml(file.getName()) + "</a><br>";
				}
				
				d.put("COD_FILES", filesDownload);
				
				//Formatar campos
				String valor = formatMoneyBr(new Double((String)d.get("VAL_SOLIC_REEMBOLSO")));
				String valorParcialBruto = (String)d.get("VAL_PAGTO_PARCIAL");
				String valorParcial = valorParcialBruto != null ? formatMoneyBr(new Double(valorParcialBruto)) : null;
				
				d.put("VAL_SOLIC_REEMBOLSO", valor );
				d.put("VAL_PAGTO_PARCIAL", valorParcial );
			}
			catch (Exception e) {
				
				d.put("COD_FILES", null);
			}
			
		}
	}
	
	/**
	 * Formata o valor como moeda pt-BR, sem o simbolo "R$ ".
	 */
	private static String formatMoneyBr(Number _value) {
		// For 1234.5 the pt-BR currency output is "R$ 1.234,50"; dropping the first three
		// characters gives "1.234,50".
		NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt","BR"));
		return numberFormat.format(_value).substring(3);
	}	
	
	/**
	 * Escapa os caracteres especiais de HTML do texto.
	 */
	private static String escapeHtml(String _text) {
		if (_text == null) return null;
		return _text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
	
}
