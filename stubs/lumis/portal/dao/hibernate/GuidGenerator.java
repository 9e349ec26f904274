/* Stand-in for the portal server (not here): the Hibernate id generator of the portal's entities
 * ("portal-guid"): a new 32-character GUID. */
package lumis.portal.dao.hibernate;

import java.io.Serializable;

import org.hibernate.engine.SessionImplementor;
import org.hibernate.id.IdentifierGenerator;

public class GuidGenerator implements IdentifierGenerator {
	public Serializable generate(SessionImplementor session, Object object) {
		return lumis.standin.ContentManager.newId();
	}
}
