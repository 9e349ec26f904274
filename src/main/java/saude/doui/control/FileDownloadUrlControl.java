/*
 * Builds a download link for a file service from the control's "parameters" XML node. Each "param"
 * child gets one value, from a source parameter, a session attribute, a request parameter, a fixed
 * value or the rows of the source data. These values go into a map keyed by the param's key. The
 * map and the service code "codServicoArquivo" are passed to XmlFileEncript, whose result becomes
 * the "file" argument of download.jsp. The channel id and an optional URL-encoded file name are
 * added to the link as well.
 */
package saude.doui.control;

import java.net.URLEncoder;
import java.util.HashMap;

import lumis.doui.control.inputtext.InputTextControl;
import lumis.doui.source.ISourceData;
import lumis.doui.source.TabularData;
import lumis.portal.PortalException;
import lumis.portal.UnexpectedException;
import lumis.util.XmlUtil;

import org.w3c.dom.Node;

import saude.service.common.files.XmlFileEncript;

public class FileDownloadUrlControl extends InputTextControl
{

	@Override
	public Object getValue() throws PortalException
	{
		String value = null;

		// With no "parameters" node the method returns null and builds no link.
		Node parametersNode = XmlUtil.selectSingleNode("parameters", this.controlDefinitionNode);

		if (parametersNode != null)
		{
			String codServicoArquivo = XmlUtil.readNodeString("codServicoArquivo", parametersNode);

			if (codServicoArquivo == null)
			{
				throw new UnexpectedException("C\u00f3digo de servi\u00e7o n\u00e3o foi especificado no Controle");
			}

			Node fileNameNode = XmlUtil.selectSingleNode("filename", parametersNode);

			String fileName = null;
			String fileNameId = null;
			String fileNameControlId = null;

			// The file name has one source, chosen in this order: "@controlId" (a request
			// parameter, read later), then "@fieldId" (a data column), then "@name" (a fixed
			// text).
			if (fileNameNode != null)
			{
				fileNameControlId = XmlUtil.readNodeString("@controlId", fileNameNode);
				if (fileNameControlId == null)
				{
					fileNameId = XmlUtil.readNodeString("@fieldId", fileNameNode);
					if (fileNameId == null)
					{
						fileName = XmlUtil.readNodeString("@name", fileNameNode);
					}
				}
			}

			XmlFileEncript xmlFileEncript = new XmlFileEncript();
			HashMap<String, String> parameters = new HashMap<String, String>();

			String channelId = this.douiContext.getRequest().getPageConfig().getChannelId();

			for (Node paramNode : XmlUtil.selectNodes("param", parametersNode))
			{
				FileDownloadUrlControl.Param param = new FileDownloadUrlControl.Param(
						XmlUtil.readNodeString("@key", paramNode));
				param.setFieldId(XmlUtil.readNodeString("@fieldId", paramNode));

				String sourceParameterName = XmlUtil.readNodeString("@sourceParameterName", paramNode);
				String session = XmlUtil.readNodeString("@session", paramNode);
				String controlId = XmlUtil.readNodeString("@controlId", paramNode);

				// A param without "@fieldId" takes its value from the first attribute present
				// among sourceParameterName, session and controlId, and falls back to "@value".
				if (param.getFieldId() == null)
				{
					if (sourceParameterName != null)
					{
						param.setValue((String) this.getSource().getParameterValue(sourceParameterName));
					}
					else if (session != null)
					{
						param.setValue(this.douiContext.getRequest().getPortletSession().getAttribute(session,
								1).toString());
					}
					else if (controlId != null)
					{
						param.setValue(this.douiContext.getRequest().getParameter(controlId));
					}
					else
					{
						param.setValue(XmlUtil.readNodeString("@value", paramNode));
					}
				}
				else
				{
					// The file name from a request parameter is only read inside a field-bound
					// param, so it stays unset if no param has "@fieldId".
					if (fileNameControlId != null)
					{
						fileName = this.douiContext.getRequest().getParameter(fileNameControlId);
					}

					boolean isCumulative = XmlUtil.readNodeBoolean("@isCumulative", paramNode, false);
					String separatorCharacter = XmlUtil.readNodeString("@separatorCharacter", paramNode) != null
							? XmlUtil.readNodeString("@separatorCharacter", paramNode) : ",";

					TabularData tabularData = (TabularData) this.getSource().getData();
					for (ISourceData row : tabularData.getRows())
					{

						if (fileNameId != null)
						{
							fileName = (String) row.get(fileNameId, String.class);
						}

						String currentValue = (String) row.get(param.getFieldId(), String.class);

						// In cumulative mode each row's value goes in front of the running value.
						// For rows "A", "B" and "C" with separator "," the result is "A", then
						// "B,A", then "C,B,A". Otherwise the last row wins, and a file name read
						// from a field also ends up with the last row's value.
						if (isCumulative && param.getValue() != null)
						{
							String newValue = currentValue + separatorCharacter + param.getValue();
							param.setValue(newValue);
						}
						else
						{
							param.setValue(currentValue);
						}

					}

				}
				// Params with the same key overwrite each other, so the last one in document order
				// is kept.
				parameters.put(param.getKey(), param.getValue());
			}

			value = "saude/service/common/files/download.jsp?channelId=" + channelId + "&file="
					+ xmlFileEncript.getXMLEncriptDownload(codServicoArquivo, parameters, this.douiContext.getRequest());

			// Adiciona nome do arquivo quando configurado via XML
			if (fileName != null)
			{
				value += "&fileName=" + URLEncoder.encode(fileName);
			}
		}

		return value;
	}

	private class Param
	{

		public Param(String key)
		{
			this.key = key;
		}

		private String fieldId = null;
		private String key = null;
		private String value = null;

		public String getFieldId()
		{
			return this.fieldId;
		}

		public void setFieldId(String fieldId)
		{
			this.fieldId = fieldId;
		}

		public String getKey()
		{
			return this.key;
		}

		public String getValue()
		{
			return this.value;
		}

		public void setValue(String value)
		{
			this.value = value;
		}
	}
}
