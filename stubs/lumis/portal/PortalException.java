/* Stand-in for the portal server (not here): the portal's checked exception. */
package lumis.portal;

public class PortalException extends Exception {
	private static final long serialVersionUID = 1L;

	public PortalException(String message) {
		super(message);
	}

	public PortalException(String message, Throwable cause) {
		super(message, cause);
	}

	/** The resource's text of the key resourceId. */
	public PortalException(String resourceId, lumis.util.IResource resource) {
		super(resource == null ? resourceId : resource.localize(resourceId));
	}

	public PortalException(String resourceId, lumis.util.IResource resource, Throwable cause) {
		super(resource == null ? resourceId : resource.localize(resourceId), cause);
	}

	public PortalException(String resourceId, java.util.List<lumis.util.IResource> resources) {
		this(resourceId, resources, null);
	}

	/** The text of the first resource that has the key. */
	public PortalException(String resourceId, java.util.List<lumis.util.IResource> resources, Throwable cause) {
		super(resources.stream().map(resource -> resource.localize(resourceId)).filter(text -> !text.equals(resourceId)).findFirst().orElse(resourceId), cause);
	}
}
