// Stand-in for the Crittercism crash-report library's configuration class, which the game only
// asks for the report server's base URL. The server is this machine unless the system property
// slideme.report.url names another one; it is read once, when ServerUrls loads.
package crittercism.android;

public class d {
	public static String a() {
		return System.getProperty("slideme.report.url", "http://localhost:18089");
	}
}
