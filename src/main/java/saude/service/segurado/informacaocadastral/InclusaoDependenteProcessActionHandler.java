/*
 * After the inherited web service action runs, copies results stored as request attributes into
 * response parameters and selects the "successMessage" pane. Timestamps are reformatted on the
 * way. The two private helpers parse the "yyyy-MM-dd'T'HH:mm:ss.SSS" form and render either the
 * date or the time.
 */
package saude.service.segurado.informacaocadastral;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import lumis.portal.PortalException;
import lumis.util.converter.ConvertUtil;
import lumis.util.converter.DateTimeConverter;

import saude.webservice.doui.processaction.WebServiceProcessActionHandler;

public class InclusaoDependenteProcessActionHandler extends WebServiceProcessActionHandler {

	public void processAction() throws PortalException 
	{
		// Runs before any attribute is read. urlFormulario, protocolo, dataProtocolo, nomeReturn,
		// sexoReturn and grauParentescoReturn are dereferenced unconditionally, so each must be
		// set by then or toString throws NullPointerException.
		super.processAction();
		
		
		addResponseParameter("formPanes", "successMessage");
		addResponseParameter("urlFormulario", this.douiContext.getRequest().getAttribute("urlFormulario").toString());
		addResponseParameter("protocolo",this.douiContext.getRequest().getAttribute("protocolo").toString());		
		// Date and time both come from the single "dataProtocolo" attribute: the same timestamp
		// yields dd/MM/yyyy here and HH:mm on the next line.
		addResponseParameter("dataProtocolo",convertDateFormat(this.douiContext.getRequest().getAttribute("dataProtocolo").toString()));
		addResponseParameter("horaProtocolo",convertHoraFormat(this.douiContext.getRequest().getAttribute("dataProtocolo").toString()));	
		addResponseParameter("nomeReturn", this.douiContext.getRequest().getAttribute("nomeReturn").toString());
		addResponseParameter("sexoReturn", this.douiContext.getRequest().getAttribute("sexoReturn").toString());
		addResponseParameter("grauParentescoReturn", this.douiContext.getRequest().getAttribute("grauParentescoReturn").toString());
		
		// Optional dates are added only when present and non-empty, so the response omits the
		// parameter instead of carrying a blank or attempting a conversion.
		if(this.douiContext.getRequest().getAttribute("dataNascimentoReturn")!=null && !this.douiContext.getRequest().getAttribute("dataNascimentoReturn").toString().equals(""))
			addResponseParameter("dataNascimentoReturn", convertDateFormat(this.douiContext.getRequest().getAttribute("dataNascimentoReturn").toString()));
		
		if(this.douiContext.getRequest().getAttribute("dataCasamentoReturn")!=null && !this.douiContext.getRequest().getAttribute("dataCasamentoReturn").toString().equals(""))
		    addResponseParameter("dataCasamentoReturn", convertDateFormat(this.douiContext.getRequest().getAttribute("dataCasamentoReturn").toString()));
	}
	

    private String convertDateFormat(String param)
	{
		Date date = null;
		
		// Parses the full timestamp including milliseconds; convertHoraFormat repeats this
		// pattern, so a format change must be made in both.
		date = (Date) ConvertUtil.convert(Date.class, param, new Locale("", "", ""),"yyyy-MM-dd'T'HH:mm:ss.SSS");
		
		// The anonymous subclass only delegates createDateFormat to its superclass, so it formats
		// as a plain DateTimeConverter would.
		final DateTimeConverter dtc = new DateTimeConverter()
		{	
				protected DateFormat createDateFormat(final Locale locale, final String pattern)
				{	
					final DateFormat df = super.createDateFormat(locale, pattern);            
					return df;            
				}        
		};
		
		return (String) dtc.convert(String.class, date, new Locale("", "", ""), "dd/MM/yyyy");        
		
	}
    
    /**
     * Same parsing as convertDateFormat, but keeps only hours and minutes in 24-hour form.
     */
    private String convertHoraFormat(String param)
	{
		Date date = null;
		
		date = (Date) ConvertUtil.convert(Date.class, param, new Locale("", "", ""),"yyyy-MM-dd'T'HH:mm:ss.SSS");
		
		final DateTimeConverter dtc = new DateTimeConverter()
		{	
				protected DateFormat createDateFormat(final Locale locale, final String pattern)
				{	
					final DateFormat df = super.createDateFormat(locale, pattern);            
					return df;            
				}        
		};
		
		return (String) dtc.convert(String.class, date, new Locale("", "", ""), "HH:mm");        
		
	}
	

}
