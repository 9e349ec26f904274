/*
 * Defines the concrete login profiles as inner classes of Perfis, each adding its own validation
 * message, session attributes and access setup to AbstractUser. Segurado logs in with code and
 * password only. The abstract User adds a required "user" parameter that is appended to the login
 * string, and Uda, Empresa and Prestador build on it. Each getSessionProperties starts from the
 * base map and then adds or overwrites profile keys, and addPermissions hands off to a service
 * manager. The classes are non-static inner classes, so creating one needs an enclosing Perfis
 * instance.
 */
package saude.service.common.user;

import java.util.HashMap;
import java.util.Map;

import lumis.doui.DouiContext;
import lumis.portal.PortalException;
import lumis.portal.authentication.SessionConfig;
import lumis.portal.transaction.ITransaction;

import saude.service.assistenciaviagem.manager.AssistenciaViagemManager;
import saude.service.empresa.guiapratico.manager.GuiaPraticoManager;
import saude.service.prestador.recadastramento.manager.RecadastramentoManager;

public class Perfis {
	
	public class Segurado extends AbstractUser {
	
		public Segurado(Map<String, Object> parameters) {
			super(parameters);
		}
		
		@Override
		public String getValidateMessage() {
			return "Código do Usuário e senha são campos obrigatórios.";
		}
		
		@Override
		public HashMap<String, Object> getSessionProperties(){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map = super.getSessionProperties();
			// The key here is AbstractUser's "saude.code.segurado"; the same code is also stored
			// under the display key.
			map.put(USER_CODE_PORTLET_ATTRIBUTE_NAME, this.code);		
			map.put(USER_CODEEXIB_PORTLET_ATTRIBUTE_NAME, this.code);
			
		    return map;
		}

		@Override
		public void addPermissions(DouiContext douiContext, ITransaction newTransaction, 
				SessionConfig sessionConfig, SessionConfig systemSessionConfig) throws PortalException {
			// Delegates access setup to AssistenciaViagemManager, passing the caller's transaction
			// and both sessions.
			AssistenciaViagemManager.controleAcessoAssitenciaViagem(douiContext, newTransaction, sessionConfig, systemSessionConfig);
			
		}
	
	}
	
public abstract class User extends AbstractUser {
		
		protected String user = null;
		
		public User(Map<String, Object> parameters) {
			super(parameters);
			// The "user" key must be present with a non-null value, just like code and senha in
			// the base constructor.
			this.user = parameters.get("user").toString();
		}
		
		@Override
		public void validateUser() throws PortalException {
			// The base check runs first, so a missing code or password is reported before a
			// missing user; all three share the subclass message.
			super.validateUser();
			if (this.user == null) {
				throw new PortalException(this.getValidateMessage());
			}
			
		}
		
		@Override
		public String getLoginWebservice() {
			// Adds the user after the code, so an Empresa with code A1234 and user u1 gives
			// "empresa:A1234:u1".
			return String.format("%s:%s:%s", this.getClass().getSimpleName().toLowerCase(), this.code, this.user);
		}

	}
	
	public class Uda extends User {
		
		public Uda(Map<String, Object> parameters) {
			super(parameters);
		}
		
		
		@Override
		public String getValidateMessage() {
			return "Usuário , senha e código do Uda são campos obrigatórios.";
		}
		
		
		@Override
		public void addPermissions(DouiContext douiContext, 
				ITransaction newTransaction, 
				SessionConfig sessionConfig, 
				SessionConfig systemSessionConfig) throws PortalException {
		}

	}
	
	public class Empresa extends User {
		
		public Empresa(Map<String, Object> parameters) {
			super(parameters);
		}
		
		@Override
		public String getValidateMessage() {
			return "Usuário , senha e código da Empresa são campos obrigatórios.";
		}
		
		/**
		 * Hides AbstractUser's constant of the same name, so inside Empresa the company code goes
		 * under "saude.code.empresa".
		 */
		public static final String USER_CODE_PORTLET_ATTRIBUTE_NAME = "saude.code.empresa";
		public static final String USER_EMPRESA_PORTLET_ATTRIBUTE_NAME  = "saude.code.codEmpresa";
		public static final String USER_PREFEMPRESA_PORTLET_ATTRIBUTE_NAME  = "saude.code.codPrefEmpresa";
		public static final String USER_PORTLET_ATTRIBUTE_NAME = "saude.user.empresa";

		
		@Override
		public HashMap<String, Object> getSessionProperties(){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map = super.getSessionProperties();
			map.put(USER_CODE_PORTLET_ATTRIBUTE_NAME, this.code);		
			map.put(USER_PORTLET_ATTRIBUTE_NAME, this.user);
			// The code must have at least five characters: character 0 is the prefix and
			// characters 1 to 4 are the company code, so "A1234" gives prefix "A" and company
			// "1234". A shorter code throws StringIndexOutOfBoundsException.
			map.put(USER_EMPRESA_PORTLET_ATTRIBUTE_NAME, this.code.substring(1,5));
			map.put(USER_PREFEMPRESA_PORTLET_ATTRIBUTE_NAME, this.code.substring(0, 1));
			// Overwrites the base entry with the full userId, without the six-character trim.
			// AditivoEmpresaParameterResolver reads this value back and parses it as an integer.
			map.put(USER_ID_PORTLET_ATTRIBUTE_NAME, this.userId);
			return map;
		}
		
		
		@Override
		public void addPermissions(DouiContext douiContext, 
				ITransaction newTransaction, 
				SessionConfig sessionConfig, 
				SessionConfig systemSessionConfig) throws PortalException {
			GuiaPraticoManager.controleAcessoGuiaPratico(douiContext, newTransaction, sessionConfig,
					systemSessionConfig);
		}
	}
	
	public class Prestador extends User {
		
		public Prestador(Map<String, Object> parameters) {
			super(parameters);
		}
		
		@Override
		public String getValidateMessage() {
			return "Usuário , senha e código do Prestador são campos obrigatórios.";
		}
		/**
		 * Hides the base constant, so the prestador code goes under its own key.
		 */
		public static final String USER_CODE_PORTLET_ATTRIBUTE_NAME = "saude.code.prestador";
		public static final String USER_USER_PORTLET_ATTRIBUTE_NAME = "saude.user.prestador";

		
		@Override
		public HashMap<String, Object> getSessionProperties(){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map = super.getSessionProperties();
			map.put(USER_CODE_PORTLET_ATTRIBUTE_NAME, this.code);		
			map.put(USER_USER_PORTLET_ATTRIBUTE_NAME, this.user);
			
			return map;
		}
		
		

		@Override
		public void addPermissions(DouiContext douiContext, 
				ITransaction newTransaction, 
				SessionConfig sessionConfig, 
				SessionConfig systemSessionConfig) throws PortalException {
			// Delegates access setup to RecadastramentoManager with the caller's transaction and
			// both sessions.
			RecadastramentoManager.controleAcessoRecadastramentoPrestador(douiContext, newTransaction, sessionConfig,
					systemSessionConfig);
		}
	}
	
}
