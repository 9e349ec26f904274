/*
 * Replaces the loaded event rows with one row whose jsonFiltro field holds a JSON tree of years,
 * then months, then event locations given by name and id. The main loop writes this JSON as text
 * in one pass. It opens a year or month block when a new value appears and closes the previous
 * one, so the nesting is right when rows arrive grouped by DAT_EVENTO year and month. Events that
 * end in a later month are collected as semicolon-joined keys. After the loop the text is parsed
 * with org.json, and each such event is added to every month up to its end. Months are
 * Calendar.MONTH values, where 0 is January.
 */
package sai.service.eventos.postload;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import lumis.doui.source.ISourceData;
import lumis.doui.source.Source;
import lumis.doui.source.TabularData;
import lumis.doui.source.field.type.DateDataType;
import lumis.doui.source.postloadprocessor.IPostLoadProcessor;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.util.ITransaction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Node;

/**
 * Pós processador da fonte eventos-filtro
 * 
 */
public class EventosFilterPostLoadProcessor implements IPostLoadProcessor {

	/**
	 * Positions of the fields in the semicolon-joined keys built in processSource and split in
	 * inserirDadosDataFimNoJson. The indexes must match the order in which the key is
	 * concatenated.
	 */
	enum  IndexDadosEventosDataFim {
		DATA_FIM_ANO (0),
		DATA_FIM_MES (1),
		NOME_EVENTO (2),
		ID_EVENTO (3),
		DATA_INICIO_ANO (4),
		DATA_INICIO_MES (5);
		
		public int index;
		
		IndexDadosEventosDataFim(int index) {
			this.index = index;
		}
	}
	
	@Override
	public void processSource(SessionConfig session, Source source, Node node,
			ITransaction transaction) throws PortalException {

		TabularData tabularData = (TabularData) source.getData();
		StringBuilder json = new StringBuilder();
		// anos tracks every year already opened. mesesAno and locaisMes are reset whenever a new
		// year or month starts, so they hold only the current block's entries.
		Set<Integer> anos = new HashSet<>();
		Set<Integer> mesesAno = new HashSet<>(); 
		Set<String> locaisMes = new HashSet<>();  
		Set<String> dadosEventosDataFim = new HashSet<>();
		if (!tabularData.isEmpty()) {
			
			// Set only when some event ends in a different month, and it triggers the
			// parse-and-merge pass after the loop.
			boolean processarDataFim = false;
			json.append("{ ");
			Iterator<ISourceData> iteratorTabelaEventos = tabularData.getRows().iterator();
			while (iteratorTabelaEventos.hasNext()) {
				ISourceData row = iteratorTabelaEventos.next();
				
				GregorianCalendar data = new GregorianCalendar();
				data.setTime((Date) row.get("DAT_EVENTO", DateDataType.Data.class));
				
				
				// vai montando a estrutura em jSon
				if (row.get("DAT_FIM_EVENTO", DateDataType.Data.class) != null) {
					GregorianCalendar dataFim = new GregorianCalendar();
					dataFim.setTime((Date) row.get("DAT_FIM_EVENTO", DateDataType.Data.class));
					if (dataFim != null ) {
						
						// Only events that end outside their start month are recorded, because the
						// start month itself is written by the streaming pass below. The HashSet
						// drops identical keys. Example: a start in November 2023 and an end in
						// February 2024 gives "2024;1;Sala;5;2023;10".
						if (!(dataFim.get(Calendar.YEAR) == data.get(Calendar.YEAR) && dataFim.get(Calendar.MONTH) == data.get(Calendar.MONTH)) ) {
							processarDataFim = true;
							dadosEventosDataFim.add(dataFim.get(Calendar.YEAR) + ";" + dataFim.get(Calendar.MONTH) + ";" + 
									row.get("COD_LOCAL_EVENTO") + ";" + row.get("COD_LOCAL_EVENTO_ID") + ";" +
									data.get(Calendar.YEAR) + ";" + data.get(Calendar.MONTH));
						}
					}
				}
				
				// A new year first closes the previous locais, month, meses and year blocks, then
				// opens the next one.
				if (!anos.contains(data.get(Calendar.YEAR))) {
					if (anos.size() == 0)
						json.append(" \"anos\": [ " );
					else 
						json.append(" ] } ] },");
					json.append(" { \"numero\": \""+ data.get(Calendar.YEAR) +"\" ");
					mesesAno = new HashSet<>();
					anos.add(data.get(Calendar.YEAR));
				}
				// The first month of a year opens the meses array. A later month first closes the
				// previous month's locais array and month object.
				if (!mesesAno.contains(data.get(Calendar.MONTH))) {
					if (mesesAno.size() == 0)
						json.append(", \"meses\": [ ");
					else
						json.append(" ] }, ");
						
					json.append(" { \"numero\": \"" + data.get(Calendar.MONTH)+ "\" ");
					locaisMes = new HashSet<>();
					mesesAno.add(data.get(Calendar.MONTH));
				}
				// Within a month, a location is written once for each distinct COD_LOCAL_EVENTO
				// value.
				if (!locaisMes.contains(row.get("COD_LOCAL_EVENTO"))) {
					if (locaisMes.size() == 0)
						json.append(", \"locais\": [ ");
					else
						json.append(", ");
					// JSONObject.quote escapes the values. A null field becomes the text "null".
					json.append( " { \"nome\": " + JSONObject.quote(String.valueOf((Object) row.get("COD_LOCAL_EVENTO"))) + " " + ",\"id\": " + JSONObject.quote(String.valueOf((Object) row.get("COD_LOCAL_EVENTO_ID"))) + " }");
					locaisMes.add(row.get("COD_LOCAL_EVENTO", String.class));
				}	
			}
			// Closes the last locais, month, meses, year and anos blocks, and then the root
			// object.
			json.append(" ] } ] } ]" + " }");
			
			if (processarDataFim) {
				String jsonOld = json.toString();
				json = new StringBuilder();
				json.append(inserirDadosDataFimNoJson(jsonOld, dadosEventosDataFim));
			}	
		}
		// An empty source also ends up here, with one row whose jsonFiltro is an empty builder.
		tabularData.clear();
		ISourceData row = tabularData.addRow();
		row.put("jsonFiltro", json);
	}
	
	/**
	 * Insere dados de data fim do evento no Json de dados do evento
	 * 
	 * @param jsonString
	 * @param dadosEventosDataFim
	 * @return Json atualizado
	 */
	private String inserirDadosDataFimNoJson(String jsonString, Set<String> dadosEventosDataFim) {
		// Parsing the text lets the extra months be merged into the tree built above. Years and
		// months written there are quoted numbers, which getInt in the lookups still reads as
		// ints.
		JSONObject json = new JSONObject(jsonString.toString());
		for (String dadosEventos : dadosEventosDataFim) {
			String[] dadosEventosParts = dadosEventos.split(";");
			// A key whose start year is after its end year is skipped.
			if (Integer.parseInt(dadosEventosParts[IndexDadosEventosDataFim.DATA_INICIO_ANO.index]) <= Integer.parseInt(dadosEventosParts[IndexDadosEventosDataFim.DATA_FIM_ANO.index])) {
				for (int i = Integer.parseInt(dadosEventosParts[IndexDadosEventosDataFim.DATA_INICIO_ANO.index]); i <= Integer.parseInt(dadosEventosParts[IndexDadosEventosDataFim.DATA_FIM_ANO.index]); i++) {
					JSONObject jsonDadosAno = getJsonAno(i, json);
					
					// A year reached only through a spanning event is created here with an empty
					// meses array.
					if (jsonDadosAno == null) {
						JSONObject ano = new JSONObject();
						ano.put("numero", i);
						
						JSONArray meses = new JSONArray();
						ano.put("meses", meses);
						
						json.getJSONArray("anos").put(ano);
						jsonDadosAno = ano;
					}
					 
					// Each year gets the month range from mesInicio (inclusive) to mesFim
					// (exclusive). The start year covers the months after the start month through
					// December, and the end year covers January through the end month. Middle
					// years get all twelve months, and a same-year span gets the months after the
					// start through the end. Example: a start of 2023 month 10 and an end of 2024
					// month 1 adds month 11 to 2023 and months 0 and 1 to 2024.
					if (i == Integer.parseInt(dadosEventosParts[IndexDadosEventosDataFim.DATA_INICIO_ANO.index]) && 
						i == Integer.parseInt(dadosEventosParts[IndexDadosEventosDataFim.DATA_FIM_ANO.index])) {  //inclusao no mesmo ano
						
						inserirMesesDoAno(jsonDadosAno, dadosEventosParts, 
								Integer.parseInt(dadosEventosParts[IndexDadosEventosDataFim.DATA_FIM_MES.index]) + 1,
								Integer.parseInt(dadosEventosParts[IndexDadosEventosDataFim.DATA_INICIO_MES.index]) + 1);
						
					} else if (i == Integer.parseInt(dadosEventosParts[IndexDadosEventosDataFim.DATA_INICIO_ANO.index])) {
						
						inserirMesesDoAno(jsonDadosAno, dadosEventosParts, 12,
								Integer.parseInt(dadosEventosParts[IndexDadosEventosDataFim.DATA_INICIO_MES.index]) + 1);
						
					} else if (i == Integer.parseInt(dadosEventosParts[IndexDadosEventosDataFim.DATA_FIM_ANO.index])) {
						
						inserirMesesDoAno(jsonDadosAno, dadosEventosParts, 
								Integer.parseInt(dadosEventosParts[IndexDadosEventosDataFim.DATA_FIM_MES.index]) + 1);
						
					} else { //todos os meses do ano
						
						inserirMesesDoAno(jsonDadosAno, dadosEventosParts, 12);
					}
				}
			}
		}
		
		return json.toString();
	}
	
	/**
	 * Obtem Json de mes
	 * 
	 * @param numMes
	 * @param dadosAno
	 * @return Json do mes ou null se nao existir
	 */
	private JSONObject getJsonMes(int numMes, JSONObject dadosAno) {
		JSONObject jsonDadosMes = null;
		// Linear search by numero, returning null when the month is absent.
		for (int i = 0; i < dadosAno.getJSONArray("meses").length(); i++) {
			JSONObject mes = (JSONObject) dadosAno.getJSONArray("meses").get(i);
			if (mes.getInt("numero") == numMes) {
				jsonDadosMes = (JSONObject) dadosAno.getJSONArray("meses").get(i);
				break;
			}
		}
		return jsonDadosMes;
	}
	
	/**
	 * Obtem Json de ano
	 * 
	 * @param numAno
	 * @param json
	 * @return Json do ano ou null se nao existir
	 */
	private JSONObject getJsonAno(int numAno, JSONObject json) {
		JSONObject jsonDadosAno = null;
		for (int i = 0; i < json.getJSONArray("anos").length(); i++) {
			JSONObject ano = (JSONObject) json.getJSONArray("anos").get(i);
			if (ano.getInt("numero") == numAno) {
				jsonDadosAno = (JSONObject) json.getJSONArray("anos").get(i);
				break;
			}
		}
		return jsonDadosAno;
	}
	/**
	 * Verifica se ja possui um local numa lista de locais
	 * 
	 * @param idLocal
	 * @param mes
	 * @return true se o local ja existir no mes
	 */
	private boolean jaPossuiLocal(String idLocal, JSONObject mes) {
		boolean resultado = false;
		// Compares by id string. Ids written by the streaming pass are quoted strings, so they can
		// equal the key's id part.
		for (int i = 0; i < mes.getJSONArray("locais").length(); i++) {
			JSONObject local = (JSONObject) mes.getJSONArray("locais").get(i);
			if (local.getString("id").equals(idLocal)) {
				resultado = true;
				break;
			}
		}
		
		return resultado;
	}
	
	/**
	 * Insere meses no ano a partir do primeiro mes
	 * 
	 * @param ano
	 * @param dadosEventosParts
	 * @param mesFim
	 */
	private void inserirMesesDoAno(JSONObject ano, String[] dadosEventosParts, int mesFim) {
		// A mesInicio of 0 starts the range at January.
		inserirMesesDoAno(ano, dadosEventosParts, mesFim, 0);
	}
	
	/**
	 * Insere meses no ano
	 * 
	 * @param ano
	 * @param dadosEventosParts
	 * @param mesFim
	 * @param mesInicio
	 */
	private void inserirMesesDoAno(JSONObject ano, String[] dadosEventosParts, int mesFim, int mesInicio) {
		// Nothing is added when the range is empty.
		if (mesInicio < mesFim) {
			for (int j = mesInicio; j < mesFim; j++) {
				JSONObject jsonDadosMes = getJsonMes(j, ano);
					
				// A missing month is created with an empty locais array before the location is
				// added.
				if (jsonDadosMes == null) {
					JSONObject mes = new JSONObject();
					mes.put("numero", j);
					ano.getJSONArray("meses").put(mes);
					
					JSONArray locais = new JSONArray();
					mes.put("locais", locais);
					
					inserirLocalDoMes(mes, dadosEventosParts);
				} else {
					inserirLocalDoMes(jsonDadosMes, dadosEventosParts);
				}
					
			}
		}
	}
	
	/**
	 * Inserir local do evento em um mes
	 * 
	 * @param mes
	 * @param dadosEventosParts
	 */
	private void inserirLocalDoMes(JSONObject mes, String[] dadosEventosParts) {
		// A location whose id is already listed in the month is not added again.
		if (!jaPossuiLocal(dadosEventosParts[IndexDadosEventosDataFim.ID_EVENTO.index], mes)) {
			JSONArray locais = mes.getJSONArray("locais");
			
			JSONObject local = new JSONObject();
			local.put("nome", dadosEventosParts[IndexDadosEventosDataFim.NOME_EVENTO.index]);
			local.put("id", dadosEventosParts[IndexDadosEventosDataFim.ID_EVENTO.index]);
			locais.put(local);
		}
	}
}
