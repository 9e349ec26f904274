/*
 * Lets a control answer a named lookup; LinkControlExtended uses it for controlLookup parameters.
 */
package saude.service.tiss3.control;

public interface IDataControlExtended {

	public Object getValue(String key);

}
