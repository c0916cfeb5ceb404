/*
 * Downloads one file over SFTP with JSch into catalina.base/webapps/GSM.war. The connection
 * settings are copied from SFTPInfo's static fields at construction, so SFTPInfo must already be
 * filled, as UpdaterClient's parseInfoStr call does. setServerFilePath must be called before
 * downloadFile to give the remote path. Each download opens a new session and sftp channel,
 * reports progress through SFTPProgressMonitor, and closes both in finally.
 */
package com.zalberex.updater;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

public class SFTPClient
{
	/**
	 * Static, so every new instance overwrites these with SFTPInfo's current values.
	 */
	private static String username;
	private static String password;
	private static String host;
	private static int port;
	private String serverFilePath;
	private String clientFilePath;

	public SFTPClient()
	{
		username = SFTPInfo.getUserName();
		password = SFTPInfo.getPassword();
		host = SFTPInfo.getHost();
		port = SFTPInfo.getPort();
		serverFilePath = "";
		clientFilePath = System.getProperty("catalina.base") + "/webapps/GSM.war";
	}

	public void setServerFilePath(String path)
	{
		serverFilePath = path;
	}

	public void downloadFile() throws Exception
	{
		Session session = null;
		ChannelSftp sftpChannel = null;

		try
		{
			session = getSession();
			sftpChannel = getSftpChannel(session);
			sftpChannel.get(serverFilePath, clientFilePath, new SFTPProgressMonitor());
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			// Either may still be null if connecting failed. The channel is exited before its
			// session is disconnected.
			if (sftpChannel != null)
				sftpChannel.exit();
			if (session != null)
				session.disconnect();
		}
	}

	private Session getSession() throws JSchException
	{
		JSch jsch = new JSch();
		Session session = jsch.getSession(username, host, port);
		initSession(session);
		return session;
	}

	private void initSession(Session session) throws JSchException
	{	
		session.setConfig("StrictHostKeyChecking", "no");
		session.setPassword(password);
		// Connects here, so getSession hands back an already connected session.
		session.connect();
	}

	private ChannelSftp getSftpChannel(Session session) throws JSchException
	{
		Channel channel = getChannel(session);
		ChannelSftp sftpChannel = (ChannelSftp)channel;
		return sftpChannel;
	}

	private Channel getChannel(Session session) throws JSchException
	{
		Channel channel = session.openChannel("sftp");
		// The channel is connected before it is cast and used for get.
		channel.connect();
		return channel;
	}
}
