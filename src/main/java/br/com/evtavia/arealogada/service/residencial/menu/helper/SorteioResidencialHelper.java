package br.com.evtavia.arealogada.service.residencial.menu.helper;

import lumis.doui.DouiContext;
import lumis.portal.PortalException;
import lumis.portal.cache.PortalCache;
import lumis.util.log.ILogger;
import lumis.util.log.LoggerFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import evtavia.webservice.WebServiceGlobal;

/**
 * Static helper that decides whether the residential draw menu item is shown, by asking the draw
 * service whether a policy/branch pair has an active lucky number.
 */
public class SorteioResidencialHelper {
	
	private static final String MSG_SUC_APOLICE_VAZIA = "Apólice/sucursal não informadas. Item de menu do Sorteio Residencial não será exibido.";	
	
	private static final String PROPERTIES_PATHS_SORTEIO = "arealogada.url.sorteio";
	private static final String CONNECT_TIMEOUT = "arealogada.timeout.connect.default";
	private static final String READ_TIMEOUT = "arealogada.timeout.read.default";
	/**
	 * Cached answers expire after 300 seconds, so a newly issued lucky number can take up to five
	 * minutes to show when caching is on.
	 */
	private static final int MAX_AGE_SECONDS = 300;

	private static ILogger logger = LoggerFactory.getServiceLogger("evtavia.arealogada");
	private static final PortalCache<Boolean> cache = new PortalCache<>(SorteioResidencialHelper.class.getName() + ".cache");
	
	static {
		cache.setMaxAgeSeconds(MAX_AGE_SECONDS);
	}

	
	private SorteioResidencialHelper() {}

	/**
	 * Verifica se o usuário possui número da sorte ativo.
	 * 
	 * @param douiContext DOUIContext atual da requisição.
	 * @param useCache Flag que indica se o resultado deve ser armazenado em cache.
	 * @return 'true' se o usuário possui número da sorte ativo, caso contrário, 'false'.
	 * @throws PortalException Quando não foi possível validar o número da sorte do usuário. 
	 */
	public static boolean temNumeroDaSorte(final DouiContext douiContext, final boolean useCache) throws PortalException {		
		// The business-register summary takes precedence; the policy XML in the session is read
		// only when that attribute is absent (null), not when it is blank.
		String resumo = (String) douiContext.getRequest().getPortletSession().getAttribute("arealogada.cadastronegocio", 1);
		if(resumo == null){
			resumo = (String) douiContext.getRequest().getPortletSession().getAttribute("arealogada.Apolice", 1);
		}

		if (StringUtils.isBlank(resumo)) {
			logger.info(MSG_SUC_APOLICE_VAZIA);
			return false;
		}

		// The XML parser is used so tag names such as NUM_APOLICE keep their case; select() on a
		// missing tag yields empty text, which the blank check below rejects.
		final Document doc = Jsoup.parse(resumo, "", Parser.xmlParser());
		final String apolice = doc.select("NUM_APOLICE").text();
		final String sucursal = doc.select("COD_UNID_EMIS").text();
		
		if (StringUtils.isBlank(apolice) || StringUtils.isBlank(sucursal)) {
			logger.info(MSG_SUC_APOLICE_VAZIA);
			return false;
		}
	
		if (!useCache)
			return temNumeroDaSorte(apolice,sucursal);
			
		// The key combines policy and branch, so the cache is shared by every user holding the
		// same policy.
		Boolean temNumero = cache.get(getKey(apolice, sucursal)); 
		
		// A service failure is stored as false too, because the lookup below swallows
		// PortalException; that false is then served until the entry expires.
		if (temNumero == null) {
			temNumero = temNumeroDaSorte(apolice,sucursal);			
			cache.put(getKey(apolice, sucursal), temNumero);
		}

		return temNumero;
	}
	
	/**
	 * Verifica se a apólice possui número da sorte ativo.
	 * 
	 * @param apolice Número da apólice.
	 * @param sucursal Código da sucursal emissora.
	 * @return 'true' se a apólice possui número da sorte ativo, caso contrário, 'false'.
	 * @throws PortalException Quando não foi possível validar o número da sorte. 
	 */
	public static boolean temNumeroDaSorte(final String apolice, final String sucursal) throws PortalException {
		// Defaults to false so a failed or unreachable service hides the menu item instead of
		// failing the page.
		boolean temNumeroDaSorte = false;
	
		try{
			final String strResponse = getSorteio(apolice, sucursal);
			final Document response = Jsoup.parse(strResponse, "", Parser.xmlParser());
			final Elements l = response.select("numeroDaSorte");
	
			// Only entries with real values count: blank, "-" and "0" are placeholders meaning no
			// number. One valid entry among several is enough.
			final long count = l.stream().filter(i -> 
						!StringUtils.isBlank(i.ownText()) && 
						!"-".equals(i.ownText()) && 
						!"0".equals(i.ownText())).count(); 

			temNumeroDaSorte = count > 0;
		}catch(PortalException e){
			
			logger.info("Não foi possível obter resposta do serviço de sorteio residencial.", e);
		}
		
		return temNumeroDaSorte;
	}
	
	private static String getKey(final String apolice, final String sucursal) {
		// "#" separates the parts so that, for example, policy "12" with branch "3" and policy "1"
		// with branch "23" get different keys.
		return apolice + "#" + sucursal;
	}
 
	/**
	 * Executa a requisição no webservice SorteioResidencialService.
	 * @param apolice número da apólice
	 * @param sucursal código da sucursal emissora
	 * @return retorno do webservice SorteioResidencialService
	 * @throws PortalException 
	 */
	private static String getSorteio(final String apolice, final String sucursal) throws PortalException {
				
		// A new client is built and closed on every call, so the timeouts are read fresh each time
		// and no pool is kept.
		try (CloseableHttpClient httpClient = getClient()) {
	 
			final String body = getPayload(apolice, sucursal);
	
			final StringEntity stringEntity = new StringEntity(body, "UTF-8");
			// Chunked transfer sends the SOAP body without a Content-Length header.
			stringEntity.setChunked(true);
			final String endPoint = WebServiceGlobal.getCachedKey("br/com/evtavia/arealogada/service", PROPERTIES_PATHS_SORTEIO);

			final HttpPost httpPost = new HttpPost(endPoint + "/SorteioResidencialService");
			httpPost.setEntity(stringEntity);
			httpPost.addHeader("Accept", ContentType.TEXT_XML.getMimeType());
	
			try (final CloseableHttpResponse response = httpClient.execute(httpPost)) {
	
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
					throw new PortalException("Falha de comunicação com o serviço. STATUS: " + response.getStatusLine().getStatusCode());
	
				final HttpEntity entity = response.getEntity();
				String strResponse = null;

				if (entity != null)
					strResponse = EntityUtils.toString(entity);
	
				// Consumes any remainder of the entity so the connection is released before the
				// response closes; a null entity is accepted and the method returns null.
				EntityUtils.consume(entity);
	
				return strResponse;
			}
		} catch (final Exception e) {
			logger.info(e.getMessage());
			throw new PortalException(e.getMessage());
		}
	}


	/**
	 * Configura o HTTPClient.
	 * 
	 * @return cliente HTTP com os timeouts configurados.
	 */
	private static CloseableHttpClient getClient() {
		final String connectTimeout = WebServiceGlobal.getCachedKey("br/com/evtavia/arealogada/service", CONNECT_TIMEOUT);
		final String readTimeout = WebServiceGlobal.getCachedKey("br/com/evtavia/arealogada/service", READ_TIMEOUT);
		// Timeouts come from properties in milliseconds; a missing or non-numeric value makes
		// parseInt throw, which the caller turns into a PortalException.
		final int connectTimeoutValue = Integer.parseInt(connectTimeout);
		final int readTimeoutValue = Integer.parseInt(readTimeout);
		final RequestConfig config = RequestConfig.custom().setConnectTimeout(connectTimeoutValue)
								   .setConnectionRequestTimeout(readTimeoutValue).setSocketTimeout(readTimeoutValue).build();
		return HttpClientBuilder.create().setDefaultRequestConfig(config).build();
	}


	
	
	/**
	 * cria e retorna o payload request para consultar o sorteio pela apólice e sucursal
	 */
	private static String getPayload(final String apolice, final String sucursal) {

		final StringBuilder sb = new StringBuilder("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
		sb.append("xmlns:ses=\"http://sessionbean.sas.br/\">\r\n");
		sb.append("<soapenv:Body>\r\n");
		sb.append("<ses:buscarPorApolice>\r\n");
		sb.append("<apolice>");
		// Policy and branch are XML-escaped so characters like '<' or '&' cannot break the
		// envelope.
		sb.append(StringEscapeUtils.escapeXml(apolice));
		sb.append("</apolice> \r\n");
		sb.append("<sucursal>");
		sb.append(StringEscapeUtils.escapeXml(sucursal));
		sb.append("</sucursal> \r\n");
		sb.append("</ses:buscarPorApolice>\r\n");
		sb.append("</soapenv:Body>\r\n");
		sb.append("</soapenv:Envelope>\r\n");

		return sb.toString();
	}

	
}
