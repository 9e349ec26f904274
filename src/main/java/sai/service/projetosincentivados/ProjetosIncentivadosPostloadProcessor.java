/*
 * Post-load step that, for each loaded row, adds Sim/Não text columns for four flag fields and
 * replaces the uploaded-files id with HTML download links. Each flag is compared
 * case-insensitively with "true", so any other value gives "Não". The files id is resolved to
 * FileConfig entries, and each entry becomes a link under the default website's base path. Any
 * failure there sets the column to null instead of stopping the load.
 */
package sai.service.projetosincentivados;

import java.util.Collection;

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

public class ProjetosIncentivadosPostloadProcessor implements IPostLoadProcessor
{

	public void processSource(SessionConfig sessionConfig, Source source, Node parametersNode, ITransaction transaction) throws PortalException
	{
		// The data is cast to TabularData, so this processor expects a tabular source.
		TabularData tabularData = (TabularData) source.getData();

		for (ISourceData row : tabularData.getRows())
		{
			// The original flag column is kept and the text goes into a new column with a _TEXT
			// suffix, e.g. "TRUE" gives FLG_LEI_INCENTIVO_TEXT = "Sim".
			String FLG_LEI_INCENTIVO = (String) row.get("FLG_LEI_INCENTIVO", String.class);
			if (FLG_LEI_INCENTIVO.equalsIgnoreCase("true"))
			{
				FLG_LEI_INCENTIVO = "Sim";
			}
			else
			{
				FLG_LEI_INCENTIVO = "Não";
			}
			row.put("FLG_LEI_INCENTIVO_TEXT", FLG_LEI_INCENTIVO);

			String FLG_LEI_FED_ESPORTE = (String) row.get("FLG_LEI_FED_ESPORTE", String.class);
			if (FLG_LEI_FED_ESPORTE.equalsIgnoreCase("true"))
			{
				FLG_LEI_FED_ESPORTE = "Sim";
			}
			else
			{
				FLG_LEI_FED_ESPORTE = "Não";
			}
			row.put("FLG_LEI_FED_ESPORTE_TEXT", FLG_LEI_FED_ESPORTE);
			
			String FLG_LEI_MUNIC_CULTURA = (String) row.get("FLG_LEI_MUNIC_CULTURA", String.class);
			if (FLG_LEI_MUNIC_CULTURA.equalsIgnoreCase("true"))
			{
				FLG_LEI_MUNIC_CULTURA = "Sim";
			}
			else
			{
				FLG_LEI_MUNIC_CULTURA = "Não";
			}
			row.put("FLG_LEI_MUNIC_CULTURA_TEXT", FLG_LEI_MUNIC_CULTURA);
			
			String FLG_LEI_FED_CULTURA = (String) row.get("FLG_LEI_FED_CULTURA", String.class);
			if (FLG_LEI_FED_CULTURA.equalsIgnoreCase("true"))
			{
				FLG_LEI_FED_CULTURA = "Sim";
			}
			else
			{
				FLG_LEI_FED_CULTURA = "Não";
			}
			row.put("FLG_LEI_FED_CULTURA_TEXT", FLG_LEI_FED_CULTURA);

			// Monta o link de download de cada arquivo
			HtmlDataType.Data filesId;
			try
			{
				// COD_ARQUIVO_UPLOAD is read as the files id and then overwritten with the link
				// HTML in the same column.
				filesId = (HtmlDataType.Data) row.get("COD_ARQUIVO_UPLOAD");
				Collection<FileConfig> files = ManagerFactory.getFileManager().getFileConfigsByFilesId(sessionConfig, filesId.toString(), transaction);

				String rootPath = ManagerFactoryInternal.getWebsiteManager().getDefaultWebsite().getMainNonSecureBaseURL().getPath();
				String filesDownload = "";
				for (FileConfig file : files)
				{
					// File names are HTML-escaped; the root path and file id are inserted as they
					// are.
					filesDownload += "<a href='" + rootPath + "/lumis/portal/file/fileDownload.jsp?fileId=" + file.getId() + "'>" + escapeHtml(file.getName()) + "</a><br>";
				}
				row.put("COD_ARQUIVO_UPLOAD", filesDownload);
			}
			catch (Exception e)
			{
				// Any error while resolving files, including a missing id, leaves the column null
				// so the row is still shown.
				row.put("COD_ARQUIVO_UPLOAD", null);
			}
		}
	}

	// Escapa os caracteres especiais de HTML do texto informado
	private static String escapeHtml(String text)
	{
		if (text == null)
		{
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
