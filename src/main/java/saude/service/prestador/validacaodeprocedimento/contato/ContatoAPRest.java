/*
 * Exposes the two contact operations of ContatoAP as JSON endpoints. Each servlet-facing method
 * reads the request body, passes it to a string-based overload and writes that overload's JSON
 * result with a UTF-8 content type. The overloads parse the JSON with json-simple, map it to or
 * from Contato and Telefone using short field names, and call one shared ContatoAP instance. A
 * SOAP fault becomes an object with an error key holding the message, while other exceptions
 * propagate to the caller.
 */
package saude.service.prestador.validacaodeprocedimento.contato;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.util.TextUtil;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.ParseException;

public class ContatoAPRest  {
	
	/**
	 * Created together with this object, so the service URL lookup happens once per ContatoAPRest
	 * instance.
	 */
	private ContatoAP contatoAP = new ContatoAP();

	public void consultarContatoAPporNumeroSolicitacao(HttpServletRequest request, HttpServletResponse response) throws IOException, ParseException {
		String json = readPostData(request);
		response.setContentType("application/json;charset=utf-8");
        response.getWriter().write(consultarContatoAPporNumeroSolicitacao(json, request));		
	}
	
	/**
	 * Expects the keys codigoprestador (lower case) and numSolicAp. json-simple parses whole
	 * numbers as Long, so numSolicAp must be a JSON number such as 10876, not a quoted string. The
	 * result is either the contact array from toJSON or an error object.
	 */
	public String consultarContatoAPporNumeroSolicitacao(String json, HttpServletRequest request) throws IOException, ParseException {
		JSONObject jsonObject = (JSONObject)JSONValue.parseWithException(json);
		String codigoPrestador = (String)jsonObject.get("codigoprestador");
		long numSolicAp = (Long)jsonObject.get("numSolicAp");
		try {
			List<Contato> contatos = contatoAP.consultarContatoAPporNumeroSolicitacao(codigoPrestador, numSolicAp, request);
			return toJSON(contatos);
		} catch(SOAPFaultException e) {			
			JSONObject error = new JSONObject();
			error.put("error", e.getMessage());
			return JSONValue.toJSONString(error);
		}		
	}

	@SuppressWarnings("unchecked")
	private String toJSON(List<Contato> contatos) {
		JSONArray jsonContatos = new JSONArray();
		
		for (Contato contato : contatos) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("email", contato.getDscEmail());
			jsonObject.put("identificacao", contato.getDscTipoContato());
			jsonObject.put("nome", contato.getNomeContato());
			
			JSONArray jsonTelefones = new JSONArray();
			jsonObject.put("telefones", jsonTelefones);
			for(Telefone telefone : contato.getTelefones()) {
				JSONObject jsonTelefone = new JSONObject();
				// The phone object is added before it is filled; the array holds the reference, so
				// the later puts still appear in the output.
				jsonTelefones.add(jsonTelefone);
				
				jsonTelefone.put("SMS", telefone.isFlgEnviaSms());
				jsonTelefone.put("DDD", telefone.getNumDDDTelefone());
				jsonTelefone.put("Numero", telefone.getNumTelefone());
				jsonTelefone.put("Tipo", Integer.toString(telefone.getIdcTipoTelefone()));
			}
			
			jsonContatos.add(jsonObject);
		}
		
		return JSONValue.toJSONString(jsonContatos);
	}

	public void processarContatoSolicitacaoVPP(HttpServletRequest request, HttpServletResponse response) throws ParseException, IOException {
		String json = readPostData(request);
		response.setContentType("application/json;charset=utf-8");
        response.getWriter().write(processarContatoSolicitacaoVPP(json, request));
	}
	
	@SuppressWarnings("unchecked")
	public String processarContatoSolicitacaoVPP(String json, HttpServletRequest request) throws ParseException, IOException {
		JSONObject jsonObject = (JSONObject)JSONValue.parseWithException(json);
		String codigoPrestador = (String)jsonObject.get("codigoprestador");
		long numSolicAp = (Long)jsonObject.get("numSolicAp");
		JSONArray jsonContatos = (JSONArray)jsonObject.get("contatos");
		
		List<Contato> contatos = new ArrayList<Contato>(jsonContatos.size());		
		for(Object contato : jsonContatos) {
			contatos.add( parseContato( (JSONObject) contato ) );
		}
		
		try {
			contatoAP.processarContatoSolicitacaoVPP(codigoPrestador, numSolicAp, contatos, request);
			
			JSONObject success = new JSONObject();
			success.put("success", true);
			return JSONValue.toJSONString(success);
		} catch(SOAPFaultException e) {			
			JSONObject error = new JSONObject();
			error.put("error", e.getMessage());
			return JSONValue.toJSONString(error);
		}				
	}

	/**
	 * Reverses toJSON's field mapping. Each contact needs a telefones array, and each phone needs
	 * a boolean SMS and a numeric string Tipo, parsed with Integer.parseInt (e.g. "2" to 2).
	 * dscTipoTelefone and numSeqContatoTelefoneVPP are left unset.
	 */
	private Contato parseContato(JSONObject jsonContato) {
		Contato contato = new Contato();
		contato.setDscEmail( (String)jsonContato.get("email"));
		contato.setDscTipoContato( (String)jsonContato.get("identificacao") );
		contato.setNomeContato( (String)jsonContato.get("nome") );
		
		JSONArray jsonTelefones = (JSONArray)jsonContato.get("telefones");		
		for(Object jsonTelefoneObj : jsonTelefones) {
			JSONObject jsonTelefone = (JSONObject)jsonTelefoneObj;
			Telefone telefone = new Telefone();			
			telefone.setFlgEnviaSms( (Boolean)jsonTelefone.get("SMS") );
			telefone.setNumDDDTelefone( (String)jsonTelefone.get("DDD") );
			telefone.setNumTelefone( (String)jsonTelefone.get("Numero") );
			telefone.setIdcTipoTelefone( Integer.parseInt( (String)jsonTelefone.get("Tipo") ) );
			
			contato.getTelefones().add(telefone);
		}
		
		return contato;
	}
	
    /**
     * Reads the whole request body as text and closes the reader even if reading fails.
     */
    private String readPostData(HttpServletRequest request) throws IOException {
        BufferedReader reader = request.getReader();
        try {
            return TextUtil.read(reader);
        } finally {
            reader.close();
        }
    }
	
}
