package evtavia.util;

public interface IELFunction {
	/**
	 * Executes this property function. Should return the processed value 
	 * or an empty string if the value is null.
	 */
	public String execute(String... arguments);
}
