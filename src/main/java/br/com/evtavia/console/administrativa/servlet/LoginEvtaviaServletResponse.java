package br.com.evtavia.console.administrativa.servlet;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * The console login's response: its writer writes to the original one, and closing it leaves the
 * original open, so that LoginEvtaViaControllerHtml can close what the portal's login controller
 * wrote with and go on writing its page to the original writer.
 */
public class LoginEvtaviaServletResponse extends HttpServletResponseWrapper {

	private PrintWriter writer;

	public LoginEvtaviaServletResponse(HttpServletResponse response) {
		super(response);
	}

	@Override
	public PrintWriter getWriter() throws IOException {
		if (writer == null) {
			writer = new PrintWriter(new FilterWriter(getOriginalWriter()) {
				@Override
				public void close() {
				}
			});
		}
		return writer;
	}

	public PrintWriter getOriginalWriter() throws IOException {
		return getResponse().getWriter();
	}
}
