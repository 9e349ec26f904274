/*
 * Immutable record of a server name, port and a secure flag, fixed in the constructor and only
 * read afterwards.
 */
package evtavia.webservice.adapter.proxy;

public class ServerInfo {
	
	private final String name;
	private final int port;
	private final boolean isSecure;
	
	public ServerInfo(String name, int port, boolean isSecure){
		this.name = name;
		this.port = port;
		this.isSecure = isSecure;
	}

	public String getName() {
		return name;
	}

	public int getPort() {
		return port;
	}

	public boolean isSecure() {
		return isSecure;
	}

	
}
