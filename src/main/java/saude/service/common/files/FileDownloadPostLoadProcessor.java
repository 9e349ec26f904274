/*
 * After a tabular source loads, writes into each row a link to the files download page. The link
 * carries the channel id, a request encrypted by XmlFileEncript from a service code and named
 * parameters, and optionally a file name. Each configured param takes its value from a row field,
 * a source parameter, a session attribute or a literal, in that order of precedence. The link goes
 * into the row field named by fileTarget, or into saudeFileDownloadUrl when no fileTarget is
 * given.
 */
package saude.service.common.files;

import java.net.URLEncoder;
import java.util.HashMap;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

/**
 * Post Load Processor que atualiza o path de um modo indireto para a URL.
 */
public class FileDownloadPostLoadProcessor implements IPostLoadProcessor {

	public void processSource(SessionConfig sessionConfig, Source source, Node parametersNode, ITransaction oTransaction) throws PortalException {

		// Recupera dados
		TabularData tabularData = (TabularData) source.getData();

		// Se não tem linhas, não faz nada
		if (tabularData.getRows().isEmpty()) {
			// Returning here on an empty source also skips the required service-code check below.
			return;
		}

		XmlFileEncript xmlFileEncript = new XmlFileEncript();

		// Carrega parâmetros
		// Carrega o código do serviço. Este deve existir.

		String codServicoArquivo = XmlUtil.readNodeString("codServicoArquivo", parametersNode);
		if (codServicoArquivo == null) {
			throw new UnexpectedException("CÃ³digo serviÃ§o nÃ£o foi especificado no PostLoadProcessor");
		}

		// Carrega parâmetros da ação
		HashMap<String, Param> params = new HashMap<String, Param>();
		HashMap<String, String> parameters = new HashMap<String, String>();
		String channelId = source.getDouiContext().getRequest().getPageConfig().getChannelId();

		// Params are keyed by their key attribute, so two param nodes with the same key leave only
		// the later one.
		for (Node paramNode : XmlUtil.selectNodes("param", parametersNode)) {

			Param param = new Param();
			param.setFieldId(XmlUtil.readNodeString("@fieldId", paramNode));
			String session = XmlUtil.readNodeString("@session", paramNode);
			param.setKey(XmlUtil.readNodeString("@key", paramNode));
			String sourceParameterName = XmlUtil.readNodeString("@sourceParameterName", paramNode);

			// Params bound to a row field get no value here; their value is read per row in the
			// loop below.
			if (param.getFieldId() == null) {
				if (sourceParameterName != null) {
					param.setValue((String) source.getParameterValue(sourceParameterName));
				} else if (session != null) {
					// escopo 1: atributo de aplicação da sessão
					param.setValue(source.getDouiContext().getRequest().getPortletSession().getAttribute(session, 1).toString());
				} else {
					param.setValue(XmlUtil.readNodeString("@value", paramNode));
				}
			}
			params.put(param.getKey(), param);
		}

		// Processa valores dos parâmetros
		for (ISourceData row : tabularData.getRows()) {

			Node fileNameNode = XmlUtil.selectSingleNode("filename", parametersNode);
			String fileName = null;

			// A non-empty codServicoArquivo column in the row takes precedence over the configured
			// service code.
			if ((row.get("codServicoArquivo", String.class) != null) && !((String) row.get("codServicoArquivo", String.class)).equals("")) {
				codServicoArquivo = (String) row.get("codServicoArquivo", String.class);
			}

			// The file name comes from the row field named by filename/@fieldId, or else from
			// filename/@name. With no filename node the link carries no fileName argument.
			if (fileNameNode != null) {
				String filedId = XmlUtil.readNodeString("@fieldId", fileNameNode);
				if (filedId != null) {
					fileName = (String) row.get(filedId, String.class);
				} else {
					fileName = XmlUtil.readNodeString("@name", fileNameNode);
				}
			}

			// The parameters map is reused across rows, but every key is rewritten for each row.
			for (String key : params.keySet()) {
				Param param = params.get(key);
				if (param.getFieldId() != null) {
					param.setValue((String) row.get(param.getFieldId(), String.class));
				}
				parameters.put(key, param.getValue());
			}

			String fileTarget = "saudeFileDownloadUrl";

			Node fileTargetNode = XmlUtil.selectSingleNode("fileTarget", parametersNode);
			if (fileTargetNode != null) {
				fileTarget = XmlUtil.readNodeString("@fieldId", fileTargetNode);
			}

			// fileName is URL-encoded so spaces and separators stay inside the query value; for
			// example, "my file.pdf" becomes "my+file.pdf".
			if (fileName != null) {
				row.put(fileTarget, "saude/service/common/files/download.jsp?channelId=" + channelId + "&file=" + xmlFileEncript.getXMLEncriptDownload(codServicoArquivo, parameters, source.getDouiContext().getRequest()) + "&fileName="
						+ URLEncoder.encode(fileName));
			} else {
				row.put(fileTarget, "saude/service/common/files/download.jsp?channelId=" + channelId + "&file=" + xmlFileEncript.getXMLEncriptDownload(codServicoArquivo, parameters, source.getDouiContext().getRequest()));
			}
		}
	}

	/**
	 * One configured parameter: the key it is sent under, an optional row field supplying its
	 * value, and the resolved value.
	 */
	public class Param {

		protected String fieldId = null;
		protected String key = null;
		protected String value = null;

		public String getFieldId() {
			return this.fieldId;
		}

		public void setFieldId(String fieldId) {
			this.fieldId = fieldId;
		}

		public String getKey() {
			return this.key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return this.value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
