/*
 * Lists the four HTTP verbs POST, GET, PUT and DELETE as constants.
 */
package nac.common.webservice.rest.entity;

public enum Method {
	POST, GET, PUT, DELETE;

}
