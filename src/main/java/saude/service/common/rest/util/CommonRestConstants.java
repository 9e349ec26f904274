package saude.service.common.rest.util;

/**
 * The settings of the REST gateway: each constant's value is its key in the properties file that
 * CommonRestPropertiesLoader loads; a Config names the service URL, token URL, user and password by
 * the constant's name.
 */
public enum CommonRestConstants {
	READ_TIMEOUT("saude.rest.readTimeout"),
	CONNECTION_TIMEOUT("saude.rest.connectionTimeout"),
	SHORT_READ_TIMEOUT("saude.rest.short.readTimeout"),
	SHORT_CONNECTION_TIMEOUT("saude.rest.short.connectionTimeout"),

	URL_PORTAL_ACESSO_EMPRESA("saude.rest.portalAcesso.url.empresa"),
	URL_PORTAL_ACESSO_PRESTADOR("saude.rest.portalAcesso.url.prestador"),
	URL_PORTAL_ACESSO_TOKEN("saude.rest.portalAcesso.url.token"),
	USER_PORTAL_ACESSO("saude.rest.portalAcesso.user"),
	PWD_PORTAL_ACESSO("saude.rest.portalAcesso.pwd"),

	URL_ADITIVO_EMPRESA_POPUP("saude.rest.aditivoEmpresa.url.popup"),
	URL_ADITIVO_EMPRESA_ACEITE("saude.rest.aditivoEmpresa.url.aceite"),
	URL_ADITIVO_EMPRESA_TOKEN("saude.rest.aditivoEmpresa.url.token"),
	USER_ADITIVO_EMPRESA("saude.rest.aditivoEmpresa.user"),
	PWD_ADITIVO_EMPRESA("saude.rest.aditivoEmpresa.pwd"),

	URL_ATS_BUSCACODIGO("saude.rest.ats.url.buscaCodigo"),
	URL_ATS_BUSCADATA("saude.rest.ats.url.buscaData"),
	URL_ATS_GETTOKEN("saude.rest.ats.url.token"),
	USER_ATS("saude.rest.ats.user"),
	PWD_ATS("saude.rest.ats.pwd"),

	URL_CANCELAR_CONTRATO("saude.rest.cancelarContrato.url"),
	URL_CANCELAR_CONTRATO_GETTOKEN("saude.rest.cancelarContrato.url.token"),
	URL_EXIBE_MSG_CANCELAR_CONTRATO("saude.rest.cancelarContrato.url.exibeMensagem"),
	USER_CANCELAR_CONTRATO("saude.rest.cancelarContrato.user"),
	PWD_CANCELAR_CONTRATO("saude.rest.cancelarContrato.pwd"),

	URL_INFO_CADASTRAL("saude.rest.infoCadastral.url"),

	URL_SHARECARE("saude.rest.sharecare.url"),
	USER_SHARECARE("saude.rest.sharecare.user"),
	PWD_SHARECARE("saude.rest.sharecare.pwd");

	private final String value;

	private CommonRestConstants(String value) {
		this.value = value;
	}

	/** The key of this setting in the properties file. */
	public String getValue() {
		return value;
	}
}
