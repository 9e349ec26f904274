/* Stand-in for the portal server (not here): the form an interface's controls post. */
package lumis.doui.control;

public interface IFormControl {
	void setEncodingType(String encodingType);
}
