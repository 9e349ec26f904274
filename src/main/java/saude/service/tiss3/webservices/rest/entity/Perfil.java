/*
 * Kinds of user profile known to the REST layer.
 */
package saude.service.tiss3.webservices.rest.entity;

public enum Perfil {
	EMPRESA, SEGURADO, PRESTADOR;
}
