/*
 * Error response that adds an alert-header text to the HTTP status and service-message fields
 * inherited from WsResponse, and renders them as a multi-line text report for logs.
 */
package saude.service.tiss3.webservices.rest.entity;

import java.util.List;

import saude.service.tiss3.webservices.entity.WsResponse;

public class HttpErrorMessage extends WsResponse {
	private static final long serialVersionUID = 1L;

	private String headerAlertMensagem;

	public String getHeaderAlertMensagem() {
		return headerAlertMensagem;
	}

	public void setHeaderAlertMensagem(String headerAlertMensagem) {
		this.headerAlertMensagem = headerAlertMensagem;
	}

	public HttpErrorMessage() {

	}

	@Override
	public String toString() {
		// Status code and status message are always printed, even when null; the alert-header text
		// is never part of this report.
		final StringBuffer sb = new StringBuffer("\nHttp Error Occurrence:")
				.append("\nHTTP Status Code: ").append(getHttpCodigoStatus())
				.append("\nHTTP Message : ").append(getHttpMensagemStatus());

		// The service-message block appears only for a non-null, non-empty list; for example
		// ["a","b"] adds a heading, one tab-dashed line per entry, then a trailing newline.
		if (getMensagemRetornoServico() != null
				&& !getMensagemRetornoServico().isEmpty()) {
			sb.append("\nService Message(s) : ");
			for (final String msg : getMensagemRetornoServico()) {
				sb.append("\n\t-\t").append(msg);
			}
			sb.append("\n");
		}

		return sb.toString();
	}

	/**
	 * The first four values go to WsResponse unchanged; only the alert text is stored here.
	 */
	public HttpErrorMessage(Integer httpCodigoStatus,
			String httpMensagemStatus, List<String> mensagemRetornoServico,
			Integer codigoRetornoServico, String headerAlertMensagem) {
		super(httpCodigoStatus, httpMensagemStatus, mensagemRetornoServico,
				codigoRetornoServico);
		this.headerAlertMensagem = headerAlertMensagem;
	}
}
