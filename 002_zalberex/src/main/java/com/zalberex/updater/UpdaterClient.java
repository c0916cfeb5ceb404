/*
 * Asks an updater server over TLS whether a newer GSM version exists and, if one does, loads the
 * SFTP download settings into SFTPInfo. Each request opens a new SSL socket to the static host and
 * port. The socket trusts certificates from a JKS keystore loaded from a classpath resource, sends
 * one command line and reads the reply until the server closes the stream. setHost must be called
 * before connectToUpdaterServer. That call sets newVerRelease and latestVer, which the getters
 * expose.
 */
package com.zalberex.updater;

import com.zalberex.common.CommonVariable;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.security.KeyStore;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class UpdaterClient
{
	private static String certFilePath;
	private static char[] certPwd;
	private static String host;
	private static int port;
	private boolean newVerRelease;
	private String latestVer;

	static
	{
		certFilePath = CommonVariable.pathVar.getUpdaterCertResourcePath();
		certPwd = "KEYSTORE_PASSWORD".toCharArray();
		host = "";
		// Read once, when the class loads.
		port = CommonVariable.webVar.UPDATER_SERVER_PORT;
	}

	public UpdaterClient()
	{
		newVerRelease = false;
		latestVer = "";
	}

	public static void setHost(String host)
	{
		UpdaterClient.host = host;
	}

	public void connectToUpdaterServer() throws Exception
	{
		try
		{
			// The second connection, for the SFTP settings, is made only when the server reports a
			// newer version.
			if (hasNewVer())
			{
				newVerRelease = true;
				setSftpInfo();
			}
			else
				newVerRelease = false;
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	private boolean hasNewVer() throws Exception
	{
		// try-with-resources closes the socket once the full reply has been read.
		try (SSLSocket sslSocket = initSslSocket())
		{
			latestVer = getCmdResponse(sslSocket, "GetLatestVersion-GSM");
		}

		String currVer = getCurrVer();
		// Both versions are parsed as doubles, so "2.1" against "2.0" returns true. parseDouble
		// ignores surrounding whitespace such as a trailing newline, but a non-numeric reply
		// throws NumberFormatException.
		if (Double.parseDouble(latestVer) > Double.parseDouble(currVer))
			return true;
		else
			return false;
	}

	private SSLSocket initSslSocket() throws Exception
	{
		SSLContext sslContext = getSslContext();
		SSLSocket sslSocket = getSslSocket(sslContext);
		return sslSocket;
	}

	private SSLContext getSslContext() throws Exception
	{
		KeyStore keyStore = getKeyStore();
		TrustManagerFactory managerFactory = getTrustManagerFactory(keyStore);

		SSLContext sslContext = SSLContext.getInstance("SSL");
		initSslContext(managerFactory, sslContext);
		return sslContext;
	}

	private KeyStore getKeyStore() throws Exception
	{
		KeyStore keyStore = KeyStore.getInstance("JKS");
		try (InputStream certStream = UpdaterClient.class.getResourceAsStream(certFilePath))
		{
			keyStore.load(certStream, certPwd);
		}
		return keyStore;
	}

	private TrustManagerFactory getTrustManagerFactory(KeyStore keyStore) throws Exception
	{
		TrustManagerFactory managerFactory = TrustManagerFactory.getInstance("SunX509");
		managerFactory.init(keyStore);
		return managerFactory;
	}

	private void initSslContext(TrustManagerFactory managerFactory, SSLContext sslContext) throws Exception
	{
		TrustManager[] trustManager = managerFactory.getTrustManagers();
		// No key managers are given, so the client presents no certificate of its own; only the
		// trust managers from the keystore are used.
		sslContext.init(null, trustManager, null);
	}

	private SSLSocket getSslSocket(SSLContext sslContext) throws Exception
	{
		SSLSocketFactory socketFactory = sslContext.getSocketFactory();
		SSLSocket sslSocket = (SSLSocket)socketFactory.createSocket(host, port);
		return sslSocket;
	}

	private String getCmdResponse(SSLSocket sslSocket, String cmd) throws Exception
	{
		sendCmdToServer(sslSocket, cmd);
		String inputStr = getInputStr(sslSocket);
		return inputStr;
	}

	private void sendCmdToServer(SSLSocket sslSocket, String cmd) throws IOException
	{
		OutputStream outputStream = sslSocket.getOutputStream();
		// Autoflush is on, so println sends the command at once. The writer is not closed because
		// that would close the socket before the reply is read.
		PrintWriter printWriter = new PrintWriter(outputStream, true);
		printWriter.println(cmd);
	}

	private String getInputStr(SSLSocket sslSocket) throws Exception
	{
		InputStream inputStream = sslSocket.getInputStream();
		InputStreamReader streamReader = new InputStreamReader(inputStream);
		StringBuilder inputData = getInputData(streamReader);
		return inputData.toString();
	}

	private StringBuilder getInputData(InputStreamReader streamReader) throws IOException
	{
		StringBuilder data = new StringBuilder();
		int character;

		// Reads until the server closes its side, so a server that keeps the connection open
		// blocks this loop.
		while ((character = streamReader.read()) != -1)
			data.append((char)character);
		return data;
	}

	private String getCurrVer() throws IOException
	{
		Properties properties = new Properties();
		try (InputStream propStream = getClass().getResourceAsStream("/resources/lang/form_en.properties"))
		{
			properties.load(propStream);
		}
		String projName = properties.getProperty("ProjectName");
		int index = projName.indexOf("GSM Server");
		// Skips the 10-character "GSM Server" marker plus two more characters: for "X GSM Server
		// v1.5" the index is 2, and substring(14) gives "1.5".
		return projName.substring(index + 12);
	}

	private void setSftpInfo() throws Exception
	{
		String info;
		try (SSLSocket sslSocket = initSslSocket())
		{
			info = getCmdResponse(sslSocket, "GetFileFTPInfo-GSM");
		}
		// The reply is parsed only after the socket has been closed.
		SFTPInfo.parseInfoStr(info);
	}

	public static String getHost()
	{
		return host;
	}

	public boolean ifNewVerRelease()
	{
		return newVerRelease;
	}

	public String getLatestVer()
	{
		return latestVer;
	}
}
