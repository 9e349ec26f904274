package nac.common.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import evtavia.commons.base64.InspireBase64Helper;
import lumis.portal.PortalException;
import nac.url.UrlManager;

/**
 * Link to a document that the Inspire document server shows as a file: the document's
 * workflow (wfd), the format and the document's parameters. The parameters go in one value,
 * joined by '.' (callers mask the dots of their own values, e.g. a CPF as 123#456#789-01),
 * their hex turned into Inspire's base 64 digits by {@link InspireBase64Helper}. The server's
 * address is the setting <code>nac.url.inspire.exibePDF</code>.
 */
public class GerarUrlInspireHelper
{
	private static final String URL_KEY = "nac.url.inspire.exibePDF";
	private static final GerarUrlInspireHelper instance = new GerarUrlInspireHelper();

	private GerarUrlInspireHelper()
	{
		/* método nulo */
	}

	public static GerarUrlInspireHelper getInstance()
	{
		return instance;
	}

	public String getURLInspireExibePDF(String docKey, String fmt, String[] params) throws PortalException
	{
		String url = UrlManager.getUrl(URL_KEY);
		if (url == null || url.isEmpty())
			throw new PortalException("A URL " + URL_KEY + " não está configurada.");

		StringBuilder valores = new StringBuilder();
		for (int i = 0; params != null && i < params.length; i++)
		{
			if (i > 0)
				valores.append('.');
			if (params[i] != null)
				valores.append(params[i].trim());
		}

		try
		{
			StringBuilder hex = new StringBuilder();
			for (byte b : valores.toString().getBytes("UTF-8"))
				hex.append(String.format("%02x", b));

			StringBuilder ret = new StringBuilder(url);
			ret.append(url.indexOf('?') < 0 ? '?' : '&');
			ret.append("wfd=").append(URLEncoder.encode(docKey, "UTF-8"));
			ret.append("&fmt=").append(URLEncoder.encode(fmt, "UTF-8"));
			if (hex.length() > 0)
				ret.append("&prm=").append(URLEncoder.encode(InspireBase64Helper.hexToBase64(hex.toString()), "UTF-8"));
			return ret.toString();
		}
		catch (UnsupportedEncodingException e)
		{
			throw new PortalException(e.getMessage(), e);
		}
	}
}
