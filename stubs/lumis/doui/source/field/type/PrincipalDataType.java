/* Stand-in for the portal server (not here): a field whose value is a user or group; its value is a
 * PrincipalDataType.Data (written as the principal's id). */
package lumis.doui.source.field.type;

import lumis.portal.user.UserConfig;

public class PrincipalDataType implements ISourceFieldDataType {
	public static class Data {
		private final String id;

		public Data(UserConfig userConfig) {
			this.id = userConfig.getId();
		}

		public String getId() {
			return id;
		}

		@Override
		public String toString() {
			return id;
		}
	}
}
