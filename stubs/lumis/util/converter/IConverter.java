/* Stand-in for the portal server (not here): converts a control's values. */
package lumis.util.converter;

public interface IConverter {
	default Object convert(Class<?> type, Object value) {
		return new DateTimeConverter().convert(type, value, lumis.portal.PortalContext.getDefaultLocale(), null);
	}
}
