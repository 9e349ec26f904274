/*
 * Empty, non-instantiable-by-subclass utility holder for JSON parsing.
 */
package saude.service.tiss3.webservices.rest.parser;

public final class JsonParser {
}
