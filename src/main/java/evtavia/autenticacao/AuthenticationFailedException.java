package evtavia.autenticacao;

import java.util.List;

import lumis.portal.PortalException;
import lumis.util.IResource;

/**
 * Signals a failed login. processLoginAction catches it to log the user out and clear cookies
 * before rethrowing.
 */
public class AuthenticationFailedException extends PortalException {

	/**
	 * Identificador da versão da implementação
	 */
	public static final long serialVersionUID = 65690;
	
	/**
	 * Construtor da classe
	 * @param resourceId
	 * @param innerException
	 */
	
	public AuthenticationFailedException(String resourceId,Exception innerException) {
	
		super(resourceId,innerException);
		
	}

	/**
	 * Construtor da classe
	 * @param resourceId
	 * @param resource
	 * @param innerException
	 */
	
	public AuthenticationFailedException(String resourceId,
			IResource resource,Exception innerException) {

		super(resourceId, resource, innerException);
		
	}

	/**
	 * Construtor da classe
	 * @param resourceId
	 * @param resource
	 */
	
	public AuthenticationFailedException(String resourceId, IResource resource) {
		
		super(resourceId, resource);
		
	}

	/**
	 * Construtor da classe
	 * @param resourceId
	 * @param resources
	 * @param innerException
	 */
	
	public AuthenticationFailedException(String resourceId,
			List<IResource> resources,Exception innerException) {
		
		super(resourceId, resources, innerException);
		
	}

	/**
	 * Construtor da classe
	 * @param resourceId
	 * @param resources
	 */
	
	public AuthenticationFailedException(String resourceId,
			List<IResource> resources) {
		
		super(resourceId, resources);
		
	}

	/**
	 * Construtor da classe
	 * @param resourceId
	 */
	
	public AuthenticationFailedException(String resourceId) {
		
		super(resourceId);
		
	}
	
	
	
}
