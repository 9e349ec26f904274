/*
 * Two REST media type constants, JSON and XML, carrying no values.
 */
package saude.service.tiss3.webservices.rest.common;

public enum RestMediaType {

	APPLICATION_JSON,
	APPLICATION_XML;
}
