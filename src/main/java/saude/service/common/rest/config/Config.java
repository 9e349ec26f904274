/*
 * Bundles everything a REST call needs: a service key, how to authenticate, which connector sends
 * it, how to resolve its URL and how to supply parameters. Instances are built once per call setup
 * and read through getters by connectors and authentications; OAuth2Authentication builds one to
 * request its token. Fields are set only in constructors, so a Config never changes after
 * creation.
 */
package saude.service.common.rest.config;

import saude.service.common.rest.authentication.RestAuthentication;
import saude.service.common.rest.config.parameters.ParameterResolver;
import saude.service.common.rest.connector.Connector;
import saude.service.common.rest.urlresolver.UrlResolver;
import saude.service.common.rest.urlresolver.impl.CommonRestUrlResolver;

public class Config {

	/**
	 * Service key handed to the UrlResolver; OAuth2Authentication puts its token URL key here.
	 */
	private String servico;
	private RestAuthentication authentication;
	private Connector connector;
	private UrlResolver urlResolver;
	private ParameterResolver parameterResolver;
	
	/**
	 * Only this constructor sets parameterResolver; with every other one getParameterResolver
	 * returns null.
	 */
	public Config(String servico, RestAuthentication authentication,
			Connector connector, UrlResolver urlResolver,
			ParameterResolver parameterResolver) {
		super();
		this.servico = servico;
		this.authentication = authentication;
		this.connector = connector;
		this.urlResolver = urlResolver;
		this.parameterResolver = parameterResolver;
	}

	/**
	 * Authentication and connector are left null, so callers must not rely on them with this form.
	 */
	public Config(String servico) {
		super();
		this.servico = servico;
		this.urlResolver = new CommonRestUrlResolver();
	}
	
	/**
	 * The caller's resolver is used as given, with no default substituted when it is null.
	 */
	public Config(String servico, UrlResolver urlResolver) {
		super();
		this.servico = servico;
		this.urlResolver = urlResolver;
	}

	/**
	 * Uses the default CommonRestUrlResolver, like the single-argument constructor.
	 */
	public Config(String servico, RestAuthentication auth, Connector conn) {
		super();
		this.servico = servico;
		this.urlResolver = new CommonRestUrlResolver();
		this.authentication = auth;
		this.connector = conn;
	}

	public Config(String servico, UrlResolver urlResolver,
			RestAuthentication auth, Connector conn) {
		super();
		this.servico = servico;
		this.urlResolver = urlResolver;
		this.authentication = auth;
		this.connector = conn;
	}

	public Config(String servico, UrlResolver urlResolver, Connector conn) {
		super();
		this.servico = servico;
		this.urlResolver = urlResolver;
		this.connector = conn;
	}

	public String getServico() {
		return servico;
	}

	public RestAuthentication getAuthentication() {
		return authentication;
	}

	public Connector getConnector() {
		return connector;
	}

	public UrlResolver getUrlResolver() {
		return urlResolver;
	}

	public ParameterResolver getParameterResolver() {
		return parameterResolver;
	}

}
