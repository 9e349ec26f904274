/*
 * Handles submission of the recommendation form. It copies each submitted field into a
 * RecomendeSaudeAtiva, parses the birth date, and sends the notification through
 * RecomendeSaudeAtivaManager. Only then does it hand control to the inherited table-add processing
 * and add the default response. Because the mail is sent first, an invalid date or a mail failure
 * throws before super.processAction() runs.
 */
package saude.service.prestador.recomendesaudeativa;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import lumis.doui.table.TableAddDataProcessActionHandler;
import lumis.portal.PortalException;

/**
 * Classe processActionHandler responsável por implementar a regra de
 * inserção dos campos enviados pelo modal do card Recomende
 * E efetuar o envio do email para o destinatário configurado na instancia do
 * serviço 
 */
public class RecomendeSaudeAtivaProcessActionHandler extends 
									TableAddDataProcessActionHandler
{
    public RecomendeSaudeAtivaProcessActionHandler() 
    {

	}

	@Override
	public void processAction() throws PortalException 
	{
		// These are the parameter names the form submits; each is read as a String and stored
		// unchanged in the model.
		final String NOME_MEDICO           = "NME_MEDICO";
		final String COD_CRM               = "COD_CRM";
		final String DSC_EMAIL_MEDICO      = "DSC_EMAIL_MEDICO";
		final String DSC_EMAIL_PAC_INDICADO = "DSC_EMAIL_PAC_INDICADO";
		final String CARTAO_SEGURADO       = "CARTAO_SEGURADO";
		final String DSC_MOTIVO_IND        = "DSC_MOTIVO_IND";
		final String NME_PROGRAMA          = "NME_PROGRAMA";
		final String NME_PACIENTE          = "NME_PACIENTE";
		final String IDC_SEXO_PACIENTE     = "IDC_SEXO_PACIENTE";
		final String DAT_NASC_PACIENTE     = "DAT_NASC_PACIENTE";
		final String COD_CID               = "COD_CID";
		
		RecomendeSaudeAtiva escutaMedicoRecomendeModel = new RecomendeSaudeAtiva();

		escutaMedicoRecomendeModel.setNomeMedico(
				(String) getParameter(NOME_MEDICO, String.class));
		
		escutaMedicoRecomendeModel.setCrM(
				(String) getParameter(COD_CRM, String.class));
		
		escutaMedicoRecomendeModel.setEmailMedico(
				(String) getParameter(DSC_EMAIL_MEDICO, String.class));
		
		escutaMedicoRecomendeModel.setEmailPaciente(
				(String) getParameter(DSC_EMAIL_PAC_INDICADO, String.class));
		
		escutaMedicoRecomendeModel.setCarteirinhaPaciente(
				(String) getParameter(CARTAO_SEGURADO, String.class));
		
		escutaMedicoRecomendeModel.setMotivoIndicacao(
				(String) getParameter(DSC_MOTIVO_IND, String.class));
		
		escutaMedicoRecomendeModel.setProgramaIndicado(
				(String) getParameter(NME_PROGRAMA, String.class));
		
		escutaMedicoRecomendeModel.setNomePaciente(
				(String) getParameter(NME_PACIENTE, String.class));
		
		escutaMedicoRecomendeModel.setSexoPaciente(
				(String) getParameter(IDC_SEXO_PACIENTE, String.class));
	
	    // Must be in dd/MM/yy form, the same pattern the email uses when writing it back.
	    String dataNasc = (String) getParameter(DAT_NASC_PACIENTE, String.class);
		
	    // A new formatter is created per call, so none is shared between requests. With a
	    // two-digit year, SimpleDateFormat picks the century so that the date falls within 80
	    // years before and 20 years after the formatter's creation.
	    DateFormat df = new SimpleDateFormat("dd/MM/yy"); 
	    
	    Calendar cal = Calendar.getInstance();
		
	    try 
	    {
	    	cal.setTime(df.parse(dataNasc));
	    } 
	    catch (ParseException e) 
		{
	    	// Rethrows with the rejected text and the parse cause, aborting before any mail is
	    	// sent.
	    	throw new PortalException("Data de nascimento inválida: " + dataNasc, e);
		}
	    
		escutaMedicoRecomendeModel.setDataNascPaciente(cal);
		
		escutaMedicoRecomendeModel.setCodInternacionalDoenca(
				(String) getParameter(COD_CID, String.class));
		
		// The service instance id selects which instance's emailAdministrador property becomes the
		// recipient.
		String serviceId = douiContext.getRequest()
				  .getServiceInstanceConfig().getId();
		
		RecomendeSaudeAtivaManager mailManager = new RecomendeSaudeAtivaManager();
		
		mailManager.sendMail(sessionConfig, escutaMedicoRecomendeModel, transaction, serviceId);
		
		super.processAction();
		
		addDefaultResponse();
	}
}
