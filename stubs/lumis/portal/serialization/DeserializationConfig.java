/* Stand-in for the portal server (not here): how an import deserializes. */
package lumis.portal.serialization;

public class DeserializationConfig {
}
