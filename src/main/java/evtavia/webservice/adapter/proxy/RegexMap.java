/*
 * HashMap whose keys act as regular expressions. put compiles each key and appends it, with its
 * value, to two parallel lists. get returns the value of the first pattern that fully matches the
 * key's string form.
 */
package evtavia.webservice.adapter.proxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class RegexMap <K,V> extends HashMap<K,V> {
	
	private static final long serialVersionUID = -509521094278393227L;
	
	/**
	 * Index i of the pattern list pairs with index i of the value list. Duplicate keys are both
	 * kept, and the earlier one wins.
	 */
	private ArrayList<Pattern> regexPatterns = new ArrayList<Pattern>();
	private ArrayList<V> regexValues = new ArrayList<V>();
	
	@Override
	public V get(Object key){
		CharSequence cs = new String(key.toString());
		for(int i=0; i < regexPatterns.size(); i++){
			if(regexPatterns.get(i).matcher(cs).matches()){
				return regexValues.get(i);
			}
		}
		// put stores nothing in the inherited map, so this lookup only finds entries placed there
		// by other HashMap methods.
		return super.get(key);
	}
	
	public V get(Object key, V defaultValue){
		// A null key is looked up as "", and a null result becomes defaultValue.
		V returnValue = get(key == null ? "" : key);
		if(returnValue == null){
			return defaultValue;
		}else{
			return returnValue;
		}
	}
	
	@Override
	public V put(K key, V value){
		regexPatterns.add(Pattern.compile(key.toString()));
		regexValues.add(value);
		// Returns the new value, not the value it replaced.
		return value;
	}

}
