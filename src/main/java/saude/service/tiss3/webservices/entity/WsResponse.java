package saude.service.tiss3.webservices.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries the HTTP status plus the service's own return code and messages.
 */
public class WsResponse implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private Integer httpCodigoStatus;
	private String httpMensagemStatus;
	/**
	 * Starts empty; the four-argument constructor or the setter may replace it with null.
	 */
	private List<String> mensagemRetornoServico = new ArrayList<String>();
	private Integer codigoRetornoServico;
	
	/**
	 * Retorna o codigo do status http.
	 * 
	 * @return {@link Integer} httpCodigoStatus.
	 */
	public Integer getHttpCodigoStatus() {
		return httpCodigoStatus;
	}
	
	/**
	 * Atualiza o codigo do status http.
	 * 
	 * @param httpCodigoStatus {@link Integer}
	 */
	public void setHttpCodigoStatus(Integer httpCodigoStatus) {
		this.httpCodigoStatus = httpCodigoStatus;
	}
	
	/**
	 * Retorna a mensagem do status http.
	 * 
	 * @return {@link String}
	 */
	public String getHttpMensagemStatus() {
		return httpMensagemStatus;
	}
	
	/**
	 * Atualiza a mensagem do status http
	 * 
	 * @param httpMensagemStatus {@link String}.
	 */
	public void setHttpMensagemStatus(String httpMensagemStatus) {
		this.httpMensagemStatus = httpMensagemStatus;
	}
	
	/**
	 * Retorna a lista com mensagens de retorno do serviço.
	 * 
	 * @return {@link List} Lista de mensagens de retorno do serviço.
	 */
	public List<String> getMensagemRetornoServico() {
		return mensagemRetornoServico;
	}
	
	/**
	 * Atualiza a lista com mensagens de retorno do serviço.
	 * 
	 * @param mensagemRetornoServico {@link List} Lista de mensagens de retorno do serviço. 
	 */
	public void setMensagemRetornoServico(List<String> mensagemRetornoServico) {
		// Stores the caller's list itself, so later changes by the caller show here.
		this.mensagemRetornoServico = mensagemRetornoServico;
	}
	
	/**
	 * Recupera o código de retorno do serviço.
	 * 
	 * @return {@link Integer} código de retorno do serviço.
	 */
	public Integer getCodigoRetornoServico() {
		return codigoRetornoServico;
	}
	
	/**
	 * Atualiza o código de retorno do serviço.
	 * 
	 * @param codigoRetornoServico {@link Integer}.
	 */
	public void setCodigoRetornoServico(Integer codigoRetornoServico) {
		this.codigoRetornoServico = codigoRetornoServico;
	}
	
	public WsResponse(Integer httpCodigoStatus, String httpMensagemStatus,
			List<String> mensagemRetornoServico, Integer codigoRetornoServico) {
		super();
		this.httpCodigoStatus = httpCodigoStatus;
		this.httpMensagemStatus = httpMensagemStatus;
		// The list is taken as given and may be null.
		this.mensagemRetornoServico = mensagemRetornoServico;
		this.codigoRetornoServico = codigoRetornoServico;
	}
	
	public WsResponse(){}

}
