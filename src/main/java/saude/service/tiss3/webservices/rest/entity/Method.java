/*
 * HTTP verbs a REST call can use.
 */
package saude.service.tiss3.webservices.rest.entity;

public enum Method {
	POST, GET, PUT, DELETE;
}
