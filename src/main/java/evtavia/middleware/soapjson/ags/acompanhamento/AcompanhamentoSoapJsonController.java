/*
 * Turns a SOAP-to-JSON response about a claim into a four-step progress bar. handleRequest stores
 * the response from soapCall and then builds the bar, so the getters only return data after it has
 * run. inicializaReguaAcompanhamento reads the etapaSinistro list and maps each raw step name to
 * one of four slots (Aviso, Vistoria, Análise, Conclusão). Several raw steps are merged into each
 * of the last two slots, and per-step display flags are recorded along the way.
 * verificaEtapaAtualAcompanhamento then reports which slot is current.
 */
package evtavia.middleware.soapjson.ags.acompanhamento;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lumis.portal.PortalException;
import lumis.portal.controller.ControllerException;

import org.json.JSONArray;
import org.json.JSONObject;

import evtavia.middleware.soapjson.SoapJsonController;
import evtavia.middleware.util.SoapJsonUtil;
import evtavia.util.SoapJsonException;
import evtavia.util.StringUtil;

public class AcompanhamentoSoapJsonController extends SoapJsonController
{
	/**
	 * Raw step names as they arrive in each etapaSinistro entry; they are always compared ignoring
	 * case.
	 */
	private static final String ETAPA_COMUNICAR_SINISTRO = "comunicar_sinistro";
	private static final String ETAPA_AGENDAR_VISTORIA = "agendar_vistoria";
	private static final String ETAPA_SITUACAO_VISTORIA = "situacao_vistoria";
	private static final String ETAPA_ENVIAR_DOCUMENTOS = "enviar_documentos";
	private static final String ETAPA_BUSCAR_VEIC_REP = "buscar_veic_rep";
	private static final String ETAPA_PAGAMENTOS = "pagamentos";
	private static final String ETAPA_ENCERRAMENTO = "encerramento";
	
	/**
	 * Situation values, compared ignoring case, that set an item's current and completed flags.
	 */
	private static final String SITUACAO_CONCLUIDA = "Concluida";
	private static final String SITUACAO_ATUAL = "Atual";
	
	/**
	 * Slot indexes into etapasDaRegua; verificaEtapaAtualAcompanhamento returns one of these
	 * values.
	 */
	public static final int CODIGO_ETAPA_AVISO = 0;
	public static final int CODIGO_ETAPA_VISTORIA = 1;
	public static final int CODIGO_ETAPA_ANALISE = 2;
	public static final int CODIGO_ETAPA_CONCLUSAO = 3;
	
	/**
	 * Labels stored in the ItemRegua built for the slot with the same position.
	 */
	public static final String REGUA_ETAPA_AVISO = "Aviso";
	public static final String REGUA_ETAPA_VISTORIA = "Vistoria";
	public static final String REGUA_ETAPA_ANALISE = "Análise";
	public static final String REGUA_ETAPA_CONCLUSAO = "Conclusão";
	
	/**
	 * Response kept from soapCall and read by getJsonObjDadosPrincAviso, so it must be set before
	 * the bar is built.
	 */
	private JSONObject responseJsonObj = null;
	/**
	 * Four slots indexed by the CODIGO_ETAPA constants. The array stays null until the step list
	 * has at least one entry, and a slot stays null if no matching step arrived.
	 */
	private ItemRegua[] etapasDaRegua = null;
	
	/**
	 * Each of these flags holds the exibir value of the last entry with the matching raw step
	 * name; values are overwritten, not merged across entries.
	 */
	private boolean isSituacaoVistoriaAnalise = false;
	private boolean isEnviarDocumentosAnalise = false;
	
	private boolean isOrcamentoConclusao = false;
	private boolean isPagamentoConclusao = false;
	private boolean isCartaRecusaConclusao = false;

	public AcompanhamentoSoapJsonController(HttpServletRequest request, HttpServletResponse response) 
		throws ControllerException, PortalException, SoapJsonException
	{
		super(request, response);
	}
	
	/**
	 * Retorna o valor informado para etapa atual do acompanhamento (Aviso, Vistoria, Analise, ...) 
	 * @return A etapa atual da régua de acompanhamento, possíveis valores: CODIGO_ETAPA_AVISO, CODIGO_ETAPA_VISTORIA, CODIGO_ETAPA_ANALISE ou CODIGO_ETAPA_CONCLUSAO
	 */
	public int verificaEtapaAtualAcompanhamento() throws SoapJsonException
	{
		// Counts slots up to the first non-null current one, so slots [done, done, current, null]
		// return 2. If the four slots exist but none is current, the loop ends at 4 and the
		// decrement yields 3, the conclusion slot. Only a null array leaves the counter at 0, so
		// the decrement reaches -1 and a business message is thrown.
		int etapaAtual = 0;
		
		if ( etapasDaRegua != null )
		{
			for ( ItemRegua itemRegua: etapasDaRegua )
			{
				if ( itemRegua != null && itemRegua.isAtual() )
					return etapaAtual;
				
				etapaAtual++;
			}
		}
		
		--etapaAtual;
		
		if ( etapaAtual == -1 )
		{
			SoapJsonException sje = new SoapJsonException();
			sje.addBusinessMessages("Acompanhamento indisponível no momento. Tente novamente mais tarde.");
			throw sje;
		}
		
		return etapaAtual;
	}

	@Override
	public void handleRequest() throws Exception 
	{
		// The response must be stored first because building the bar reads it through
		// getJsonObjDadosPrincAviso.
		responseJsonObj  = soapCall();

		inicializaReguaAcompanhamento();
	}
	
	/**
	 * Monta a régua de acompanhamento a partir das etapas do sinistro retornadas no json
	 */
	public void inicializaReguaAcompanhamento() throws SoapJsonException
	{
		JSONObject jsonObjDadosPrincAviso = getJsonObjDadosPrincAviso();
		
		// Missing data at any level returns silently and leaves etapasDaRegua null, so
		// verificaEtapaAtualAcompanhamento will later throw.
		if ( jsonObjDadosPrincAviso == null )
			return;
		
		if ( jsonObjDadosPrincAviso.has("ListEtapas") )
		{
			JSONObject jsonListaEtapas = ( JSONObject ) jsonObjDadosPrincAviso.get("ListEtapas");

			if ( jsonListaEtapas.has("etapaSinistro") )
			{
				Object etapaSinistroObj = jsonListaEtapas.get("etapaSinistro");
				
				// A single object in etapaSinistro that is not wrapped in an array is skipped
				// entirely.
				if ( etapaSinistroObj instanceof JSONArray )
				{
					JSONArray etapasSinistro = ( JSONArray ) etapaSinistroObj;
					
					JSONObject etapaObj = null;
					
					for (int i = 0; i < etapasSinistro.length(); i++)
					{
						// The array is allocated inside the loop, so an empty step list also
						// leaves the bar null.
						if ( etapasDaRegua == null )
							etapasDaRegua = new ItemRegua[4];

						String etapa = null;
						String situacao = null;
						// An entry without exibir counts as hidden.
						Boolean exibir = Boolean.FALSE;
						Date dataSituacao = null;
						String descEtapa = null;
						String strDataSituacao = null;
						String mensagem = null;
						
						etapaObj = etapasSinistro.getJSONObject(i);
						
						if ( etapaObj.has("etapa") )
							etapa = etapaObj.getString("etapa");
						
						if ( etapaObj.has("situacao") )
							situacao = etapaObj.getString("situacao");
						
						if ( etapaObj.has("exibir") )
							exibir = etapaObj.getBoolean("exibir");
						
						if ( etapaObj.has("dataSituacao") )
						{
							strDataSituacao = etapaObj.getString("dataSituacao");
							
							// Tries a timestamp with milliseconds first and falls back to a
							// date-only pattern when that parse yields null; a value that matches
							// neither pattern leaves the date null.
							dataSituacao = StringUtil.getAsDate(strDataSituacao, "dd/MM/yyyy HH:mm:ss.SSS");
							if (dataSituacao == null)
							{
								dataSituacao = StringUtil.getAsDate(strDataSituacao, "dd/MM/yyyy");
							}
						}
						if ( etapaObj.has("descEtapa") )
							descEtapa =  etapaObj.getString("descEtapa");
						
						if ( etapaObj.has("mensagem") )
							mensagem =  etapaObj.getString("mensagem");
						
						// Raw steps map to slots as follows. The first two raw steps each own a
						// slot and overwrite it if they repeat. The next two raw steps share the
						// analysis slot, and the last three share the conclusion slot.
						if ( ETAPA_COMUNICAR_SINISTRO.equalsIgnoreCase(etapa) )
						{
							etapasDaRegua[0] = new ItemRegua(REGUA_ETAPA_AVISO, exibir, SITUACAO_ATUAL.equalsIgnoreCase(situacao), SITUACAO_CONCLUIDA.equalsIgnoreCase(situacao), dataSituacao, descEtapa, mensagem); 
						}
						if ( ETAPA_AGENDAR_VISTORIA.equalsIgnoreCase(etapa) )
						{
							etapasDaRegua[1] = new ItemRegua(REGUA_ETAPA_VISTORIA, exibir, SITUACAO_ATUAL.equalsIgnoreCase(situacao), SITUACAO_CONCLUIDA.equalsIgnoreCase(situacao), dataSituacao, descEtapa, mensagem); 
						}	
						else if ( ETAPA_SITUACAO_VISTORIA.equalsIgnoreCase(etapa) || ETAPA_ENVIAR_DOCUMENTOS.equalsIgnoreCase(etapa) )
						{
							if (  ETAPA_SITUACAO_VISTORIA.equalsIgnoreCase(etapa) )
							{
								isSituacaoVistoriaAnalise = exibir;
							}
							if (  ETAPA_ENVIAR_DOCUMENTOS.equalsIgnoreCase(etapa) )
							{
								isEnviarDocumentosAnalise = exibir;
							}
							
							// When an analysis slot already exists, exibir, atual and concluida
							// only switch from false to true, so any contributing entry can set
							// them. The latest date wins and carries its description; without a
							// newer date, the description only fills an empty one. For example, a
							// completed situacao_vistoria dated 10/01 followed by a current
							// enviar_documentos dated 12/01 gives atual and concluida both true,
							// date 12/01 and the second entry's description.
							if ( etapasDaRegua[2] != null )
							{
								if ( !etapasDaRegua[2].isExibir() )
									etapasDaRegua[2].setExibir(exibir);
								
								if ( !etapasDaRegua[2].isAtual() )
									etapasDaRegua[2].setAtual(SITUACAO_ATUAL.equalsIgnoreCase(situacao));
								
								if ( !etapasDaRegua[2].isConcluida() )
									etapasDaRegua[2].setConcluida(SITUACAO_CONCLUIDA.equalsIgnoreCase(situacao));
								
								if ( dataSituacao != null && ( etapasDaRegua[2].getDataSituacao() == null || etapasDaRegua[2].getDataSituacao().before(dataSituacao) ) )
								{
									etapasDaRegua[2].setDataSituacao(dataSituacao);
									etapasDaRegua[2].setDescEtapa(descEtapa);
								}
								else if (descEtapa != null && etapasDaRegua[2].getDescEtapa() == null)
								{
									etapasDaRegua[2].setDescEtapa(descEtapa);
								}
								
								// This runs after atual has been merged, so once the slot is
								// current a message from any later entry is kept, each one
								// overwriting the previous.
								if(mensagem != null && etapasDaRegua[2].isAtual())
									etapasDaRegua[2].setMensagem(mensagem);
							}
							else
							{
								etapasDaRegua[2] = new ItemRegua(REGUA_ETAPA_ANALISE, exibir, SITUACAO_ATUAL.equalsIgnoreCase(situacao), SITUACAO_CONCLUIDA.equalsIgnoreCase(situacao), dataSituacao, descEtapa, mensagem);
							}
						}
						else if ( ETAPA_BUSCAR_VEIC_REP.equalsIgnoreCase(etapa) || ETAPA_PAGAMENTOS.equalsIgnoreCase(etapa) || ETAPA_ENCERRAMENTO.equalsIgnoreCase(etapa) )
						{
							if ( ETAPA_BUSCAR_VEIC_REP.equalsIgnoreCase(etapa) )
							{
								// The delivery forecast date is exposed to the request only when
								// this step is shown; the value may be null if the entry had no
								// parsable date.
								isOrcamentoConclusao = exibir;
								if ( isOrcamentoConclusao )
									request.setAttribute("dataPrevisaoEntrega", dataSituacao);
							}
							if ( ETAPA_PAGAMENTOS.equalsIgnoreCase(etapa) )
								isPagamentoConclusao = exibir;
							if ( ETAPA_ENCERRAMENTO.equalsIgnoreCase(etapa) )
								isCartaRecusaConclusao = exibir;

							// Same merge as the analysis slot, except that a description without a
							// newer date is never used to fill an empty one.
							if ( etapasDaRegua[3] != null )
							{
								if ( !etapasDaRegua[3].isExibir() )
									etapasDaRegua[3].setExibir(exibir);
								
								if ( !etapasDaRegua[3].isAtual() )
									etapasDaRegua[3].setAtual(SITUACAO_ATUAL.equalsIgnoreCase(situacao));
								
								if ( !etapasDaRegua[3].isConcluida() )
									etapasDaRegua[3].setConcluida(SITUACAO_CONCLUIDA.equalsIgnoreCase(situacao));
								
								if ( dataSituacao != null && ( etapasDaRegua[3].getDataSituacao() == null || etapasDaRegua[3].getDataSituacao().before(dataSituacao) ) )
								{
									etapasDaRegua[3].setDataSituacao(dataSituacao);
									etapasDaRegua[3].setDescEtapa(descEtapa);
								}
								
								if(mensagem != null && etapasDaRegua[3].isAtual())
									etapasDaRegua[3].setMensagem(mensagem);
							}
							else
							{
								etapasDaRegua[3] = new ItemRegua(REGUA_ETAPA_CONCLUSAO, exibir, SITUACAO_ATUAL.equalsIgnoreCase(situacao), SITUACAO_CONCLUIDA.equalsIgnoreCase(situacao), dataSituacao, descEtapa, mensagem);
							}
						}
					}
				}
			}
		}
	}
	
	public JSONObject getResponseJsonObj()
	{
		return responseJsonObj;
	}
	
	/**
	 * Returns null unless the result data extracted from the response is a JSON object that holds
	 * DadosPrincAviso.
	 */
	public JSONObject getJsonObjDadosPrincAviso() throws SoapJsonException
	{
		Object objResultData = SoapJsonUtil.getResultData(responseJsonObj);
		
		if ( objResultData != null && objResultData instanceof JSONObject && ((JSONObject)objResultData).has("DadosPrincAviso") )
		{
			return (JSONObject)((JSONObject)objResultData).get("DadosPrincAviso");
		}
		return null;
	}
	
	/**
	 * Null until inicializaReguaAcompanhamento has found at least one step; individual slots may
	 * still be null.
	 */
	public ItemRegua[] getEtapasDaRegua()
	{
		return etapasDaRegua;
	}
	
	public boolean isSituacaoVistoriaAnalise()
	{
		return isSituacaoVistoriaAnalise;
	}

	public boolean isEnviarDocumentosAnalise()
	{
		return isEnviarDocumentosAnalise;
	}
	
	public boolean isOrcamentoConclusao()
	{
		return isOrcamentoConclusao;
	}
	
	public boolean isPagamentoConclusao()
	{
		return isPagamentoConclusao;
	}
	
	public boolean isCartaRecusaConclusao()
	{
		return isCartaRecusaConclusao;
	}

	/**
	 * One slot of the bar. Its constructor is private, so only the outer controller creates items,
	 * while the public setters let the merge update them.
	 */
	public static class ItemRegua
	{
		private String etapa;
		private boolean exibir;
		private boolean atual;
		private boolean concluida;
		private Date dataSituacao;
		private String descEtapa;
		private String mensagem;
		
		private ItemRegua(String etapa, boolean exibir, boolean atual, boolean concluida, Date dataSituacao, String descEtapa, String mensagem)
		{
			this.etapa = etapa;
			this.exibir = exibir;
			this.atual = atual;
			this.concluida = concluida;
			this.dataSituacao = dataSituacao;
			this.descEtapa = descEtapa;  
			this.mensagem = mensagem;
		}
		
		public void setEtapa(String etapa)
		{
			this.etapa = etapa;
		}
		
		public void setExibir(boolean exibir)
		{
			this.exibir = exibir;
		}
		
		public void setAtual(boolean atual)
		{
			this.atual = atual;
		}
		
		public void setConcluida(boolean concluida)
		{
			this.concluida = concluida;
		}

		public Date getDataSituacao() 
		{
			return dataSituacao;
		}

		public void setDataSituacao(Date dataSituacao) 
		{
			this.dataSituacao = dataSituacao;
		}

		public String getDescEtapa() 
		{
			return descEtapa;
		}

		public void setDescEtapa(String descEtapa) 
		{
			this.descEtapa = descEtapa;
		}
		
		public String getEtapa()
		{
			return etapa;
		}
		
		public boolean isExibir()
		{
			return exibir;
		}
		
		public boolean isAtual()
		{
			return atual;
		}

		public boolean isConcluida()
		{
			return concluida;
		}
		
		public void setMensagem(String mensagem) 
		{
			this.mensagem = mensagem;
		}
		
		public String getMensagem() 
		{
			return mensagem;
		}
	}

}
