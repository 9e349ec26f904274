/*
 * Maps each named REST operation to a Config that bundles its URL key, authentication, HTTP
 * connector and, for some, URL or parameter resolvers; each Config is built once when the enum
 * class loads. Two operations authenticate with OAuth2 against the token URL key that
 * CANCELAR_CONTRATO_GET_TOKEN itself uses. That token call authenticates with basic credentials
 * from the same user and password keys.
 */
package saude.service.segurado.cancelamento.services;

import saude.service.common.rest.authentication.impl.BasicAuthentication;
import saude.service.common.rest.authentication.impl.OAuth2Authentication;
import saude.service.common.rest.config.Config;
import saude.service.common.rest.connector.impl.HttpGETConnector;
import saude.service.common.rest.connector.impl.HttpPOSTConnector;
import saude.service.common.rest.urlresolver.impl.CommonRestUrlResolver;
import saude.service.common.rest.urlresolver.impl.ExibirMsgCancelamentoUrlResolver;
import saude.service.segurado.cancelamento.parameters.CancelamentoParameterResolver;

public enum CancelamentoServices {

	CANCELAR_CONTRATO (new Config (
			"URL_CANCELAR_CONTRATO",
			new OAuth2Authentication("URL_CANCELAR_CONTRATO_GETTOKEN", "USER_CANCELAR_CONTRATO", "PWD_CANCELAR_CONTRATO"), 
			new HttpPOSTConnector("application/json"), 
			new CommonRestUrlResolver(),
			new CancelamentoParameterResolver())),
	EXIBIR_MENSAGEM (new Config (
			"URL_EXIBE_MSG_CANCELAR_CONTRATO",
			new ExibirMsgCancelamentoUrlResolver(),
			new OAuth2Authentication("URL_CANCELAR_CONTRATO_GETTOKEN", "USER_CANCELAR_CONTRATO", "PWD_CANCELAR_CONTRATO"),	
			new HttpGETConnector())),
	/**
	 * The POST connector here is built without a content type, unlike CANCELAR_CONTRATO, which
	 * passes application/json.
	 */
	CANCELAR_CONTRATO_GET_TOKEN (new Config (
			"URL_CANCELAR_CONTRATO_GETTOKEN",
			new BasicAuthentication("USER_CANCELAR_CONTRATO", "PWD_CANCELAR_CONTRATO"), 
			new HttpPOSTConnector()));

	
	private final Config config;
	
	CancelamentoServices(Config config) {
		this.config=config;
	}
	
	public Config getConfig() {
		return config;
	}
	
	
}
