/* Stand-in for the portal server (not here): a content structure of a service instance, mapped to
 * the stand-in table LUM_CONTENT. */
package lumis.content.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "LUM_CONTENT")
public class Content {
	@Id
	private String id;
	private String serviceInstanceId;
	@OneToMany(mappedBy = "content")
	private List<ContentLocale> contentLocales = new ArrayList<ContentLocale>();

	protected Content() {
	}

	public Content(String id, String serviceInstanceId) {
		this.id = id;
		this.serviceInstanceId = serviceInstanceId;
	}

	public String getId() {
		return id;
	}

	public String getServiceInstanceId() {
		return serviceInstanceId;
	}

	/** The locale's content; with returnDefault, the first one when that locale has none. */
	public ContentLocale getContentLocale(Locale locale, boolean returnDefault) {
		for (ContentLocale contentLocale : contentLocales)
			if (contentLocale.getLocale().equals(locale.toString()))
				return contentLocale;
		return returnDefault && !contentLocales.isEmpty() ? contentLocales.get(0) : null;
	}

	public List<ContentLocale> getContentLocales() {
		return contentLocales;
	}
}
