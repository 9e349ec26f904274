/* Stand-in for the portal server (not here): what turns a DOUI definition into an interface's. */
package lumis.doui.service;

public interface IDouiDefinitionProcessor {
}
