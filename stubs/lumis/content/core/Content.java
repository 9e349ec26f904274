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
	private String sourceId;
	private String defaultLocale;
	@OneToMany(mappedBy = "content")
	private List<ContentLocale> contentLocales = new ArrayList<ContentLocale>();

	public Content() {
		this.id = lumis.standin.ContentManager.newId();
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

	public void setServiceInstanceId(String serviceInstanceId) {
		this.serviceInstanceId = serviceInstanceId;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setDefaultLocale(Locale locale) {
		this.defaultLocale = locale.toString();
	}

	public ContentLocale addContentLocale(Locale locale) {
		return new ContentLocale(lumis.standin.ContentManager.newId(), locale.toString(), this);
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
