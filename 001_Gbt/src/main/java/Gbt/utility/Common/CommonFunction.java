/*
 * Static helpers that callers use directly, with no shared state between calls. They cover folder
 * creation, reading text files, recursive file search, reading documents by file extension, OS
 * detection, IP address checks, picking a local IPv4 address close to a target, slicing byte
 * lists, extracting lines, TFTP transfers, URL downloads and version comparison. Many of them
 * report failure by printing a message and returning an empty list, an empty string, null or false
 * instead of throwing. downloadFromURL depends on the private copy loop, which stops when the
 * thread's interrupt flag is set.
 */
package Gbt.utility.Common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.net.tftp.TFTPClient;

public final class CommonFunction {

	/**
	 * The private constructor blocks instantiation, since every member is static.
	 */
	private CommonFunction() {
	}
	
	/**
	 * mkdirs also creates any missing parent folders. If creation fails, nothing is printed or
	 * thrown, and a path that already exists (even as a file) is left alone.
	 */
	public static final void createFolder(String path) {
		File dir = new File(path);

		if (!dir.exists()) {
			System.out.println("creating directory: " + path);
			if (dir.mkdirs()) {
				System.out.println(path + " folder created");
			}
		}
	}	

	/**
	 * Returns the lines without their terminators. A missing file prints a message and gives an
	 * empty list. A read error part way through returns the lines gathered so far, and
	 * try-with-resources closes both readers either way.
	 */
	public static final List<String> readFile(String fileName) 
	{
		String tempStr = null;
	    List<String> records = new ArrayList<String>();		
		try (FileReader src = new FileReader(fileName);
			BufferedReader br = new BufferedReader(src))
		{		    
		    while ((tempStr = br.readLine()) != null)
		    	records.add(tempStr);
		    return records;
		}
		catch (FileNotFoundException e)
		{
		    System.out.println("No such file.");
		}
		catch (IOException e)
		{
		    System.out.println("I/O read error.");
		}
	    return records;
	}	

    /**
     * Each byte is converted on its own through bytesToHex, and a colon goes between bytes but not
     * after the last one, so a 6-byte address gives six hex groups and five colons. An empty array
     * gives "".
     */
    public static final String byteMACtoString(byte[] data) 
    {
    	byte[] bytes;
    	StringBuilder sbuilder = new StringBuilder();
    	
        for (int i = 0; i < data.length; i++) {
        	bytes = new byte[] { data[i] };
        	if (i != data.length -1)
        		sbuilder.append(GbtCommonConverters.bytesToHex(bytes)).append(":");
        	else
        		sbuilder.append(GbtCommonConverters.bytesToHex(bytes));
        }
        return sbuilder.toString();
    }
    
    public static final String getPlatform() {
    	return System.getProperty("os.name").toLowerCase();
    }
    
    /**
     * Matches any os.name that contains "win" after lowercasing.
     */
    public static final boolean isWindows() {
    	return (System.getProperty("os.name").toLowerCase().contains("win"));
    }
    
    /**
     * macOS counts as Unix here, alongside names that contain "nix", "nux" or "aix".
     */
    public static final boolean isUnix() {
    	String OS = System.getProperty("os.name").toLowerCase();
        return (OS.contains("nix") || OS.contains("nux") || OS.contains("mac") || OS.contains("aix") );
    }
    
    /**
     * InetAddress.getByName also resolves host names, so any name that resolves counts as valid,
     * and the check may do a DNS lookup.
     */
    public static final boolean isValidateIP(String ipAddress) {
        try {
        	if (ipAddress.indexOf(":") > 0)
        		ipAddress = ipAddress.split(":")[0]; //Remove the port number
            InetAddress.getByName(ipAddress);
            return true;
        }
        catch (UnknownHostException e) {
            return false;
        }
    }

    /**
     * The resolved address length decides the result: 4 bytes is IPv4 and 16 bytes is IPv6. A host
     * name that resolves to an IPv4 address also returns true, and an unresolvable input returns
     * false.
     */
    public static final boolean isIPv4 (final String ipAddress) {
		try {
			final InetAddress address = InetAddress.getByName(ipAddress);
			switch (address.getAddress().length) {
				case 4: return true;
				case 16: return false;
			}
			return false;
		}
		catch (final UnknownHostException uhe) {
			return false;
		}
	}

	public static final boolean isIPv6 (final String ipAddress) {
		try {
			final InetAddress address = InetAddress.getByName(ipAddress);
			switch (address.getAddress().length) {
				case 4: return false;
				case 16: return true;
			}
			return false;
		}
		catch (final UnknownHostException uhe) {
			return false;
		}
	}

	/**
	 * Wraps the path in a File and delegates to the recursive overload.
	 */
	public static final List<File> searchFilesInDirector(final String dir, final String fileNameToSearch, final boolean contain) {
		return searchFilesInDirector(new File(dir), fileNameToSearch, contain);
	}

	/**
	 * Depth-first recursive search. A path that is not a directory or is not readable returns an
	 * empty list. With contain false a name must equal fileNameToSearch ignoring case; with
	 * contain true it need only include it, ignoring case, so "log" matches "Server.LOG.txt".
	 */
	public static final List<File> searchFilesInDirector(final File dir, final String fileNameToSearch, final boolean contain) {
		final List<File> results = new ArrayList<File>();

		if (!dir.isDirectory())
			return results;
		if (!dir.canRead())
			return results;

		for (final File subfile : dir.listFiles()) {
			if (subfile.isDirectory()) {
				final List<File> caches = CommonFunction.searchFilesInDirector(subfile, fileNameToSearch, contain);
				if (!caches.isEmpty())
					results.addAll(caches);
			}
			else {
				if (!contain) {
					if (subfile.getName().equalsIgnoreCase(fileNameToSearch))
						results.add(subfile);
				}
				else {
					if (subfile.getName().toLowerCase().contains(fileNameToSearch.toLowerCase()))
						results.add(subfile);
				}
			}
		}

		return results;
	}

	/**
	 * The suffix check is case-sensitive, so "A.PDF" and any other extension give null rather than
	 * an empty list.
	 */
	public static final List<String> readDocumentsAsLineList(final String path) {
		if (path.endsWith(".docx"))
			return GbtFileReadDocx.getReadList(path);
		else if (path.endsWith(".doc"))
			return GbtFileReadDoc.getReadList(path);
		else if (path.endsWith(".pdf"))
			return GbtFileReadPDF.getReadList(path);

		return null;
	}

	public static final String readDocumentsAsString(final String path) {
		if (path.endsWith(".docx"))
			return GbtFileReadDocx.getReadText(path);
		else if (path.endsWith(".doc"))
			return GbtFileReadDoc.getReadText(path);
		else if (path.endsWith(".pdf"))
			return GbtFileReadPDF.getReadText(path);
	
		return null;
	}

	/**
	 * Returns the first line that contains keywords. A null list, an empty list or no match all
	 * give "".
	 */
	public static final String grepLineMessages(final List<String> lineMessages, final String keywords) {
		if (lineMessages == null)
			return "";
		if (lineMessages.isEmpty())
			return "";

		for (final String lineMessage : lineMessages) {
			if (lineMessage.contains(keywords))
				return lineMessage;
		}

		return "";
	}

	/**
	 * Joins, with no separators, the lines from the first one containing startKey up to the line
	 * containing endKey. The flags decide whether lines holding the keys are kept. Example: lines
	 * [a, BEGIN, x, END, y] with startKey BEGIN, containStartKeyLine false, endKey END and
	 * containEndKeyLine true give "xEND".
	 */
	public static final String grepLineMessages(final List<String> lineMessages, final String startKey, final boolean containStartKeyLine, final String endKey, final boolean containEndKeyLine) {
		final StringBuilder builder = new StringBuilder();

		if (lineMessages == null)
			return builder.toString();

		if (lineMessages.isEmpty())
			return builder.toString();

		boolean lock = false;
		for (final String lineMessage : lineMessages) {
			if (lineMessage.contains(startKey))
				lock = true;

			// When containStartKeyLine is false, every line holding startKey is dropped, including
			// repeats inside the block.
			if (lock &&
					(containStartKeyLine || !lineMessage.contains(startKey)) &&
					(containEndKeyLine || !lineMessage.contains(endKey))) {
				builder.append(lineMessage);
			}

			// This runs even before startKey is found, so an endKey line that comes first ends the
			// scan and gives "".
			if (lineMessage.contains(endKey)) {
				lock = false;
				break;
			}
		}

		return builder.toString();
	}
	
    /**
     * Both indexes are inclusive: start 2 and end 5 copy 4 bytes. The string is decoded with the
     * platform default charset, and indexes outside the list throw.
     */
    public static final String getStringFromByteList(ArrayList<Byte> data, int startIndex, int EndIndex) 
    {
		byte[] temp = new byte[EndIndex - startIndex + 1];
        for (int i = 0; i < temp.length; i++)
        {
        	temp[i] = data.get(startIndex + i);
        }
        return new String(temp);
    }
    
    /**
     * Slices the list the same way, inclusive at both ends, then hands the conversion of the bytes
     * to ByteArraytoInt.
     */
    public static final int getIntegerFromByteList(ArrayList<Byte> data, int startIndex, int EndIndex) 
    {
		byte[] temp = new byte[EndIndex - startIndex + 1];
        for (int i = 0; i < temp.length; i++)
        {
        	temp[i] = data.get(startIndex + i);
        }
		return GbtCommonConverters.ByteArraytoInt(temp);
    }

	/**
	 * Gathers site-local, non-loopback addresses from every interface. A colon in the text form
	 * marks IPv6, so only IPv4 addresses are kept. A SocketException silently returns what was
	 * collected up to that point.
	 */
	public static final List<InetAddress> getCurrentMachineIPAddresses() {
		final List<InetAddress> suitableIPAddresses = new ArrayList<InetAddress>();
		try {
			final Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
			while (netInterfaces.hasMoreElements()) {
				final NetworkInterface netInterface = netInterfaces.nextElement();
				final Enumeration<InetAddress> addresses = netInterface.getInetAddresses();
				while (addresses.hasMoreElements()) {
					final InetAddress address = addresses.nextElement();
					if (address.isSiteLocalAddress()
							&& !address.isLoopbackAddress()
							&& !address.getHostAddress().contains(":")) {
						suitableIPAddresses.add(address);
					}
				}
  			}
		}
		catch (final SocketException se) {
		}
		return suitableIPAddresses;
	}

	// Looks for an address sharing the first three octets with the target, then two, then one.
	public static final Inet4Address getClosestIPv4Address(final List<InetAddress> ipAddresses, final String targetIP) throws UnknownHostException {
		for (int i = 3; i > 0; i--) {
			for (final InetAddress ipAddress : ipAddresses) {
				if (ipAddress instanceof Inet4Address) {
					int matchCount = 0;
					// The target is resolved for each IPv4 candidate, so an unresolvable target
					// throws only when the list holds at least one IPv4 address.
					final InetAddress comparedIP = Inet4Address.getByName(targetIP);
					for (int j = 0; j < i; j++) {
						if ((ipAddress.getAddress()[j] & 0xFF) ==
								(comparedIP.getAddress()[j] & 0xFF))
							matchCount++;
					}

					if (matchCount == i)
						return (Inet4Address)ipAddress;
				}
			}
		}

		return null;
	}

	/**
	 * Same search as above, but the target is already an address, so nothing is resolved and
	 * nothing is thrown.
	 */
	public static final Inet4Address getClosestIPv4Address(final List<InetAddress> ipAddresses, final Inet4Address targetIP) {
		for (int i = 3; i > 0; i--) {
			for (final InetAddress ipAddress : ipAddresses) {
				if (ipAddress instanceof Inet4Address) {
					int matchCount = 0;
					for (int j = 0; j < i; j++) {
						if ((ipAddress.getAddress()[j] & 0xFF) ==
								(targetIP.getAddress()[j] & 0xFF))
							matchCount++;
					}

					if (matchCount == i)
						return (Inet4Address)ipAddress;
				}
			}
		}

		return null;
	}

	public static final void downloadFileFromTFTP(final String hostname, final String localFilename, final String remoteFilename) {
		FileOutputStream output = null;
		final TFTPClient tftp = new TFTPClient();
		// Sets a 20-second TFTP timeout; the upload below uses 60 seconds.
		tftp.setDefaultTimeout(20000);

		try {
			File file = new File(localFilename);
			// Any existing local file is removed first, so a failed download leaves no old file behind.
			if (file.exists())
				file.delete();
			// A 3-second pause comes before the socket is opened. An interrupt here ends the
			// method before any transfer starts.
			Thread.sleep(3000);
			tftp.open();
			output = new FileOutputStream(file);
			tftp.receiveFile(remoteFilename, org.apache.commons.net.tftp.TFTP.BINARY_MODE, output, hostname);
		}
		catch (final SocketException e) {
			System.out.println("[TFTPclient] getFileFromTFTP - SocketException: could not open local UDP socket. " + e.getMessage());
		}
		catch (final UnknownHostException e) {
			System.out.println("[TFTPclient] getFileFromTFTP - UnknownHostException: could not resolve hostname." + e.getMessage());
		}
		catch (final IOException e) {
			System.out.println("[TFTPclient] getFileFromTFTP - IOException: could not open local file for writing." + e.getMessage());
		}
		catch (final InterruptedException e) {
			// Sets the interrupt flag again so that callers can still see the interruption.
			Thread.currentThread().interrupt();
			System.out.println("[TFTPclient] getFileFromTFTP - InterruptedException: download not started." + e.getMessage());
		}
		finally {
			// Runs on success and on failure, closing the UDP socket and then the local file
			// stream if one was opened.
			tftp.close();
			try {
				if (output != null)
					output.close();
			}
			catch (final IOException e) {
				System.err.println("[TFTPclient] IOException: error closing file." + e.getMessage());
			}
		}
	}

	/**
	 * Sends in binary mode. A missing local file raises FileNotFoundException, which the
	 * IOException branch reports as a send error.
	 */
	public static final void uploadFiletoTFTP(final String hostname, final String localFilename, final String remoteFilename) {
		FileInputStream input = null;
		final TFTPClient tftp = new TFTPClient();
		tftp.setDefaultTimeout(60000);

		try {
			tftp.open();

			input = new FileInputStream(localFilename);
			tftp.sendFile(remoteFilename, org.apache.commons.net.tftp.TFTP.BINARY_MODE, input, hostname);
		}
		catch (final SocketException e) {
			System.out.println("[TFTPclient] sendFiletoTFTP - SocketException: could not open local UDP socket. " + e.getMessage());
		}
		catch (final UnknownHostException e) {
			System.err.println("[TFTPclient] sendFiletoTFTP - UnknownHostException: could not resolve hostname. " + e.getMessage());
		}
		catch (final IOException e) {
			System.err.println("[TFTPclient] sendFiletoTFTP - IOException: I/O exception occurred while sending file. " + e.getMessage());
		}
		finally {
			tftp.close();
			try {
				if (input != null)
					input.close();
			}
			catch (final IOException e) {
				System.err.println("[TFTPclient] sendFiletoTFTP - IOException: error closing file.");
				System.err.println(e.getMessage());
			}
		}
	}

	/**
	 * Returns true only after copy has reached end of stream. An I/O error prints a stack trace
	 * and returns false. An interruption also returns false, and the thread's interrupt flag stays
	 * set.
	 */
	public static final boolean downloadFromURL(final URL remoteURL, final File dstPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = remoteURL.openStream();
			out = new FileOutputStream(dstPath);
			copy(in, out);
			return true;
		}
		catch (final IOException ioe) {
			ioe.printStackTrace();
			return false;
		}
		catch (final InterruptedException ie) {
			return false;			
		}
		finally {
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Compares dot-separated parts as integers, so "1.02" equals "1.2", but "1.0" and "1.0.0"
	 * differ because their part counts differ. A part that is not a number throws
	 * NumberFormatException.
	 */
	public static boolean isVersionEqual(String ver1, String ver2) {
		String[] ver1Split = ver1.split("\\.");
		String[] ver2Split = ver2.split("\\.");
		if (ver1Split.length != ver2Split.length)
			return false;
		
		for (int i  = 0; i < ver1Split.length; i++) {
			if (Integer.parseInt(ver1Split[i]) != Integer.parseInt(ver2Split[i]))
				return false;
		}
		return true;
	}
	
	/**
	 * Copies in 1 KB chunks. The interrupt flag is checked after each read and before its write,
	 * so an interrupted thread stops without writing the chunk it has just read. isInterrupted
	 * leaves the flag set for the caller.
	 */
	private static final void copy(final InputStream in, final OutputStream out) throws IOException, InterruptedException {
		final byte[] buffer = new byte[1024];
		while (true) {
			final int readCount = in.read(buffer);
			if (readCount == -1)
				break;
			if (Thread.currentThread().isInterrupted())
				throw new InterruptedException("Interrupt download file.");
			else
				out.write(buffer, 0, readCount);
		}
	}
}
