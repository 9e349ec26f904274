/*
 * Builds the popup endpoint URL by reading an address template from properties and substituting
 * two company codes taken from the HTTP session.
 */
package saude.service.empresa.aditivos.urlresolver;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import lumis.portal.PortalException;

import org.apache.commons.lang.StringUtils;

import saude.service.common.rest.config.Config;
import saude.service.common.rest.properties.CommonRestPropertiesLoader;
import saude.service.common.rest.urlresolver.UrlResolver;
import saude.service.common.rest.util.CommonRestConstants;

public class AditivoEmpresaPopupUrlResolver implements UrlResolver {

    @Override
    public String resolveUrl(Config config, HttpServletRequest request) throws PortalException {
	// The service name in the Config must match a constant whose value is the property key holding
	// the template; otherwise valueOf throws.
	String key = CommonRestConstants.valueOf(config.getServico()).getValue();
	String url = CommonRestPropertiesLoader.getInstance().getValue(key);
	String codigoPrefEmpresa = getAttributeEmpresa(request, "saude.code.codPrefEmpresa");
	String codEmpresa = getAttributeEmpresa(request, "saude.code.codEmpresa");

	// Every occurrence is replaced literally, e.g. a template ending /{0}/{1} with codes 12 and
	// 345 becomes /12/345.
	url = url.replace("{0}", codigoPrefEmpresa);
	url = url.replace("{1}", codEmpresa);
	return url;
    }

    private String getAttributeEmpresa(HttpServletRequest request, String attr) throws PortalException {
	HttpSession session = request.getSession();

	String attrEmpresa = (String) session.getAttribute(attr);
	// Null, empty or whitespace-only values stop resolution with a PortalException naming the
	// attribute.
	if (StringUtils.isBlank(attrEmpresa)) {
	    throw new PortalException("Não foi possível obter o atributo da empresa : " + attr);
	}
	return attrEmpresa;
    }

}
