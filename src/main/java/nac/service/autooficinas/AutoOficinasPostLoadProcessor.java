/*
 * Post-load step that reformats every row of a tabular source for display. It trims address, CEP,
 * CEP complement, DDD and phone, then writes back an address with the CEP appended and a formatted
 * phone number. Sources that are not tabular are left untouched.
 */
package nac.service.autooficinas;

import java.util.Iterator;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.TabularSource;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import org.w3c.dom.Node;

public class AutoOficinasPostLoadProcessor implements IPostLoadProcessor{

	public void processSource(SessionConfig sessionConfig, Source source, Node parametersNode, ITransaction transaction) throws PortalException {
		if(!(source instanceof TabularSource))
			return;
		
		TabularSource tabularSource = (TabularSource) source;
		TabularData data = tabularSource.getData();
		
		// Rows are changed in place through put, so the iterator is only used for reading.
		Iterator<ISourceData> iterator = data.getRows().iterator();
		while (iterator.hasNext()) {
			ISourceData dado = iterator.next();
			String endereco = (String)dado.get("oficina.endereco");
			if(!isNull(endereco))
				endereco = endereco.trim();
			
			String cep = (String)dado.get("oficina.cep");
			if(!isNull(cep))
				cep = cep.trim();
			
			String cepCompl = (String)dado.get("oficina.cep.compl");
			if(!isNull(cepCompl))
				cepCompl = cepCompl.trim();
			
			String ddd = (String)dado.get("oficina.ddd");
			if(!isNull(ddd))
				ddd = ddd.trim();
			
			String tel = (String)dado.get("oficina.telefone");
			if(!isNull(tel))
				tel = tel.trim();
			
			// Puts a hyphen before the last four characters, so "912345678" becomes "91234-5678".
			// Values of four characters or fewer stay unchanged.
			if(!isNull(tel) && tel.length()>4){
				String tel1 = tel.substring(0, tel.length() - 4);
				String tel2 = tel.substring(tel.length() - 4);
				tel = tel1 +"-"+ tel2;
			}
			
			// Adds the area code, so DDD "11" turns "91234-5678" into "(11) 91234-5678".
			if(!isNull(ddd))
				tel = "("+ddd+") "+tel;
				
			// Joins the CEP and its complement, so "01310" and "100" give "01310-100".
			if(!isNull(cepCompl))
				cep = cep +"-"+cepCompl;
			
			// Appends the CEP to the address, giving "Rua A, 10 CEP 01310-100".
			if(!isNull(cep))
				endereco = endereco+" CEP "+cep;
			
			dado.put("oficina.endereco", endereco);
			dado.put("oficina.telefone", tel);
			
		}
		
	}
	
	/**
	 * Treats null and the empty string alike. A whitespace-only value counts as present, and is
	 * trimmed before later checks.
	 */
	private boolean isNull(String string){
		 return (string == null || "".equals(string));
	}

}
