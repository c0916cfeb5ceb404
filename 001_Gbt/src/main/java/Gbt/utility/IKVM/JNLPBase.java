package Gbt.utility.IKVM;

import java.io.File;

/**
 * Java Web Start files that launch the KVM viewer served by a BMC at https://&lt;ip&gt;. The
 * viewer jar is kvm/viewer.jar with main class kvm.Viewer; the session is passed as
 * "-name value" arguments.
 */
public final class JNLPBase {

	private JNLPBase() {
	}

	/**
	 * A viewer that logs in with the BMC credentials; newChip selects the viewer for the newer
	 * BMC chip generation ("-chipgen 2" instead of "-chipgen 1").
	 */
	public static String getVertivJNLPContent(String ip, boolean newChip, String username, String password) {
		return content(ip, "-host", ip, "-chipgen", newChip ? "2" : "1", "-user", username, "-password", password);
	}

	/**
	 * A viewer that joins the web session: the KVM token and session cookie the BMC gave, and the
	 * session's CSRF token.
	 */
	public static String getAMIJNLPContent(String ip, String kvmToken, String kvmCookie, String csrfToken) {
		return content(ip, "-host", ip, "-port", "443", "-token", kvmToken, "-cookie", kvmCookie, "-csrftoken", csrfToken);
	}

	/**
	 * ./&lt;ip&gt;_ikvm.jnlp in the working directory (':' of an IPv6 address becomes '_').
	 */
	public static File getJNLPFileName(String ip) {
		return new File("./" + ip.replace(':', '_') + "_ikvm.jnlp");
	}

	private static String content(String ip, String... arguments) {
		StringBuilder jnlp = new StringBuilder()
				.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
				.append("<jnlp spec=\"1.0+\" codebase=\"https://").append(escape(ip.contains(":") ? "[" + ip + "]" : ip)).append("\">\n")
				.append("  <information>\n")
				.append("    <title>KVM Viewer ").append(escape(ip)).append("</title>\n")
				.append("    <vendor>BMC</vendor>\n")
				.append("  </information>\n")
				.append("  <security>\n")
				.append("    <all-permissions/>\n")
				.append("  </security>\n")
				.append("  <resources>\n")
				.append("    <j2se version=\"1.8+\"/>\n")
				.append("    <jar href=\"kvm/viewer.jar\" main=\"true\"/>\n")
				.append("  </resources>\n")
				.append("  <application-desc main-class=\"kvm.Viewer\">\n");
		for (String argument : arguments) {
			jnlp.append("    <argument>").append(escape(argument == null ? "" : argument)).append("</argument>\n");
		}
		return jnlp.append("  </application-desc>\n").append("</jnlp>\n").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
