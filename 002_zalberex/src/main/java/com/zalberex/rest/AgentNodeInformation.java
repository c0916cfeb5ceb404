/*
 * Fetches system, CPU, memory, network and PCI details from a remote agent over HTTPS on port 8443
 * with Basic authentication, and returns them as XML strings. A constructor resolves the agent
 * address, its liveness and its credentials into instance fields, and every later request reads
 * those fields. Each public Get method first swaps the process-wide HttpsURLConnection defaults
 * for ones that accept any certificate and host, then calls a private fetcher, then restores the
 * saved defaults. When the fetch result is empty, the Get method substitutes placeholder XML
 * filled with N/A. Each fetcher sends a GET with 1500 ms timeouts and parses the body only on a
 * 2xx status; on any exception it logs and returns an empty string.
 */
package com.zalberex.rest;

import com.zalberex.common.CommonFunction;
import com.zalberex.data.Data;
import com.zalberex.db.Database;
import com.zalberex.db.variable.BMCAccount;
import com.zalberex.log.GSMLogger;
import com.zalberex.xml.XMLConvertor;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.glassfish.jersey.internal.util.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Holds one agent's address, liveness flag and credentials. Only the constructors set these
 * fields, and every request builds its URL and Authorization header from them.
 */
public class AgentNodeInformation {
	/**
	 * This is always true here, so DebugMessageLog forwards every message, including agent
	 * hostnames and addresses, to GSMLogger.
	 */
	private static final boolean DEBUG = true;
	private static final boolean SUCCESS = true;
	private static final boolean FAIL = false;
	private static final boolean ENABLE  = true;
	private static final boolean DISABLE = false;
	/**
	 * The value is in milliseconds. The fetchers use it as both the connect timeout and the read
	 * timeout, so a slow agent produces an empty result and then the placeholder output.
	 */
	private static final int TIMEOUT = 1500;
	private String agentIP = "0.0.0.0";
	private boolean agentAlive = false;
	/**
	 * Both constructors overwrite these with the agent credentials stored for the BMC, so these
	 * initial values last only until construction finishes.
	 */
	private String agentAccount = "admin";
	private String agentPassword = "password";
	// The defaults are kept once, when the class loads, so an instance that switches while another
	// one has the trust-all defaults set can't keep those as the ones to restore.
	private static final SSLSocketFactory backupDefaultSSLSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
	private static final HostnameVerifier backupDefaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

	/**
	 * Resolves the agent address from the BMC address through Data and probes it at once, which is
	 * a blocking HTTPS request. It loads the credentials afterwards; the probe sends no
	 * credentials, so this order works.
	 */
	public AgentNodeInformation(String bmcIP) {
		agentIP=Data.run().getGSMAgentIP(bmcIP);
		agentAlive=AgentIsAlive();
		BMCAccount bmcAccount = Database.exe().getBMCAccount(bmcIP);
		agentAccount = bmcAccount.getAgentUsername();
		agentPassword = bmcAccount.getAgentPassword();
	}
		
	/**
	 * Serves callers that already know the agent address and its liveness. No network probe is
	 * made, and isAlive returns the flag passed in.
	 */
	public AgentNodeInformation(String bmcIP, String agentIP, boolean isAlive) {
		this.agentIP=agentIP;
		agentAlive=isAlive;
		BMCAccount bmcAccount = Database.exe().getBMCAccount(bmcIP);
		agentAccount = bmcAccount.getAgentUsername();
		agentPassword = bmcAccount.getAgentPassword();
	}

	public String getAgentIP(){
		return this.agentIP;
	}

	public boolean isAlive(){	
		return agentAlive;
	}
	
	/**
	 * Joins three fragments in a fixed order: system, then CPU, then memory. The placeholder set
	 * is built only when all three come back empty. If only some succeed, the joined partial text
	 * is returned as it is, and a 401 on the system request puts an AccountError element first.
	 */
	public String GetAgentSystem(){
		String agentSystem="";
		try{
			// The accept-all defaults must be installed before the fetchers open their
			// connections. These defaults are process-wide, so any HttpsURLConnection created
			// elsewhere in the meantime also gets them.
			SSLcertificateSwitch(DISABLE);
			if( !agentIP.equals("0.0.0.0") && agentAlive)
		    	agentSystem=getAgentSystem() + getAgentCpuUsage() + getAgentMemoryUsage();
			// The saved defaults are restored even when the request was skipped, because the
			// DISABLE step above always runs.
			SSLcertificateSwitch(ENABLE);
		}catch(Exception e){
			GSMLogger.print(e);
		}
		
		if( agentSystem.equals("") ){
			try{
				XMLConvertor sysXml = new XMLConvertor("AgentSystem");
				
				// Attribute index 1 matches the first entry that the success path writes, so
				// consumers receive the same element shape with N/A values.
				sysXml.setAttributeNode("system", 1);
				sysXml.appendChild("os", "N/A");
				sysXml.appendChild("cpu", "N/A");
				sysXml.appendChild("memory", "N/A");
				sysXml.appendChild("hostname", "N/A");
				sysXml.appendChild("bmc", "N/A");
				
				XMLConvertor cpuXml = new XMLConvertor("AgentCPU");
				cpuXml.setAttributeNode("cpu", 1);
				cpuXml.appendChild("cpuUsage", "N/A");
				
				XMLConvertor memXml = new XMLConvertor("AgentMemory");
				memXml.setAttributeNode("memory", 1);
				memXml.appendChild("memoryUsage", "N/A");
								
				agentSystem = sysXml.transXMLString()
						+ cpuXml.transXMLString()
						+ memXml.transXMLString();
				
			}catch(Exception e){
				GSMLogger.print(e);
			}
		}
		return agentSystem;
	}

	/**
	 * Follows the same switch, fetch and fallback pattern as GetAgentSystem, with a single network
	 * fragment.
	 */
	public String GetAgentNetwork(){
		String agentNetwork="";
		try{
			SSLcertificateSwitch(DISABLE);
			if(!agentIP.equals("0.0.0.0") && agentAlive)
		    	agentNetwork=getAgentNetwork();
			SSLcertificateSwitch(ENABLE);
		}catch(Exception e){
			GSMLogger.print(e);
		}
		
		// The placeholder describes one NIC with index 1 and every field set to N/A.
		if( agentNetwork.equals("") ){
			try{
				XMLConvertor xml = new XMLConvertor("AgentNetwork");
				
				xml.setAttributeNode("network", 1);
				xml.appendChild("nic", "N/A");
				xml.appendChild("nicIPv4", "N/A");
				xml.appendChild("nicIPv6", "N/A");
				xml.appendChild("nicMAC", "N/A");
				xml.appendChild("nicDes", "N/A");
				
				agentNetwork = xml.transXMLString();
				
			}catch(Exception e){
				GSMLogger.print(e);
			}
		}
		return agentNetwork;
	}
	
	/**
	 * Follows the same pattern for PCI devices. The fallback builds a single entry with index 1.
	 */
	public String GetAgentPCI(){
		String agentPCI="";
		try{
			SSLcertificateSwitch(DISABLE);
			if(!agentIP.equals("0.0.0.0") && agentAlive)
		    	agentPCI=getAgentPCI();
			SSLcertificateSwitch(ENABLE);
		}catch(Exception e){
			GSMLogger.print(e);
		}
		
		if( agentPCI.equals("") ){
			try{
				XMLConvertor xml = new XMLConvertor("AgentPCI");
				
				xml.setAttributeNode("pci", 1);
				xml.appendChild("pci", "N/A");
				xml.appendChild("pciManu", "N/A");
				xml.appendChild("nicType", "N/A");
				
				agentPCI = xml.transXMLString();
				
			}catch(Exception e){
				GSMLogger.print(e);
			}
		}
		return agentPCI;
	}
	
	/**
	 * Builds an SSL context whose trust manager accepts every client and server certificate chain,
	 * and a hostname verifier that returns true for every host. It installs both as
	 * HttpsURLConnection defaults. If building the context fails, the error is logged and the
	 * previous defaults stay in place.
	 */
	private void trustConnect(){
		//通过 Security Socket Layer
		try{
		    //用一个自定义的信任管理器 接受所有证书
		    TrustManager[] trustCerts = new TrustManager[] {new X509TrustManager() {
		    	    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
		    	        return null;
		    	    }

		    	    public void checkClientTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {}

		    	    public void checkServerTrusted(X509Certificate[] arg0, String arg1) throws CertificateException {}
		    	}
		    };
		    // The JSSE provider resolves the "SSL" protocol name. Passing null as the key manager
		    // means the client presents no certificate.
		    SSLContext sc = SSLContext.getInstance("SSL");
		    sc.init(null, trustCerts, new SecureRandom());
		    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		    HostnameVerifier hostValid = new HostnameVerifier() {
		    	    public boolean verify(String arg0, SSLSession arg1) {
		    	        return true; 
		    	    }
		    };
		    HttpsURLConnection.setDefaultHostnameVerifier(hostValid);
		}catch(Exception e){
			GSMLogger.print(e);
		}
	}

	/**
	 * true restores the defaults captured at class load, and false installs the accept-all ones.
	 * Callers use it in DISABLE-then-ENABLE pairs around each batch of requests.
	 */
	private void SSLcertificateSwitch(boolean select)
	{
		if(select){
			HttpsURLConnection.setDefaultSSLSocketFactory(backupDefaultSSLSocketFactory);
			HttpsURLConnection.setDefaultHostnameVerifier(backupDefaultHostnameVerifier);
		}
		else {
			trustConnect();
		}
	}
		
	/**
	 * Requests the memory endpoint and reduces the response to a single usage percentage inside an
	 * AgentMemory element. Any non-2xx status, including 401, leaves the result empty.
	 */
	private String getAgentMemoryUsage(){
		String xmlString = "";
		
	    InputStream stream = null;
	    BufferedReader buffer = null;
	    String line = null;
	    String strMemoryXml = "";
	    
	    String strMemoryTotal = "";
	    String strMemoryFree = "";
	    try{
	    	// The cast to HttpURLConnection below holds because the https scheme yields an
	    	// HttpsURLConnection.
	    	URLConnection connection = new URL("https://" + agentIP + ":8443/GSM_Agent/restful/mem/info").openConnection();	    			  
	    	connection.setConnectTimeout(TIMEOUT);
	    	connection.setReadTimeout(TIMEOUT);
            
	    	String userCredentials = agentAccount + ":" + agentPassword;
	    	// Joins the credentials as user:password and Base64-encodes them for HTTP Basic
	    	// authentication. getBytes uses the platform default charset, so the encoding of
	    	// non-ASCII characters depends on that charset.
	    	String basicAuth = "Basic " + new String(Base64.encode(userCredentials.getBytes()));
	    	
	    	connection.setRequestProperty ("Authorization", basicAuth);
 	    	connection.setRequestProperty("Accept", "application/xml");
	    	
	    	// getResponseCode sends the request, so the request properties must be set before this
	    	// call, because they can't be changed once the connection is open.
	    	int responseCode = ((HttpURLConnection) connection).getResponseCode();
	    	DebugMessageLog("GetAgentMemoryUsage responseCode:"+responseCode);

	    	if ((responseCode >= 200) && (responseCode <= 299)){
	    		
	    		stream = ((HttpURLConnection) connection).getInputStream();
		        buffer = new BufferedReader(new InputStreamReader(stream));
		      
		        // readLine drops line terminators, so the body is rebuilt as one line. The XML
		        // parser doesn't need breaks between elements.
		        while ((line = buffer.readLine()) != null) {
		        	strMemoryXml += line;
		        }
		        
		        ((HttpURLConnection) connection).disconnect();
		        
		        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		        // reject DOCTYPE declarations so no external entities get resolved
		        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		        DocumentBuilder builder = factory.newDocumentBuilder();
		        Document document = builder.parse(new InputSource(new StringReader(strMemoryXml)));
		        
		        NodeList memList = document.getElementsByTagName("memoryInfo");
		        // If several memoryInfo elements arrive, the last one is used. If none arrive,
		        // item(-1) returns null and the next lookup throws; the catch then turns this into
		        // an empty result.
		        Node memNode = memList.item(memList.getLength()-1);
		        Element memElement = (Element) memNode;
		        strMemoryTotal = memElement.getElementsByTagName("mem_total").item(0).getTextContent();
		        strMemoryFree = memElement.getElementsByTagName("mem_free").item(0).getTextContent();

		        DebugMessageLog("Agent memory total:"+strMemoryTotal);
		        DebugMessageLog("Agent memory free:"+strMemoryFree);
		        
		        double memoryTotal = Double.parseDouble(strMemoryTotal);
		        double memoryFree = Double.parseDouble(strMemoryFree);
		        // Computes the used share as a percentage with two decimals. For example, total
		        // 8000 and free 2000 give (8000-2000)/8000*100 = 75.00%. A total of 0 gives NaN.
		        // String.format uses the default locale, so the decimal separator can be a comma.
		        String memoryUsage = String.format("%.2f", ((memoryTotal - memoryFree)/memoryTotal)*100 ) + "%" ;

		        DebugMessageLog("Agent Memory usage:" + memoryUsage);
		        
		        XMLConvertor xml = new XMLConvertor("AgentMemory");
		        xml.setAttributeNode("memory", 1);
		        xml.appendChild("memoryUsage", memoryUsage);
		        
		        xmlString = xml.transXMLString();
	    	}
	    }catch(Exception e){		  
		  GSMLogger.print(e);
	    }
		return xmlString;
	}
	
	/**
	 * Uses the same request and parse pattern as the memory fetch, against the cpu endpoint, and
	 * reads the last datas element in the response.
	 */
	private String getAgentCpuUsage(){
		String xmlString = "";
		
	    InputStream stream = null;
	    BufferedReader buffer = null;
	    String line = null;
	    String strCpuXml = "";
	    
	    String strCpuUser = "";
	    String strCpuSystem = "";
	    
	    try{
	    	URLConnection connection = new URL("https://" + agentIP + ":8443/GSM_Agent/restful/cpu/info").openConnection();	      			  
	    	connection.setConnectTimeout(TIMEOUT);
	    	connection.setReadTimeout(TIMEOUT);
		
	    	String userCredentials = agentAccount + ":" + agentPassword;
	    	String basicAuth = "Basic " + new String(Base64.encode(userCredentials.getBytes()));
	    	
	    	connection.setRequestProperty ("Authorization", basicAuth);
 	    	connection.setRequestProperty("Accept", "application/xml");
	    	
	    	int responseCode = ((HttpURLConnection) connection).getResponseCode();
	    	DebugMessageLog("GetAgentCpuUsage responseCode:"+responseCode);

	    	if ((responseCode >= 200) && (responseCode <= 299)){
	    		
	    		stream = ((HttpURLConnection) connection).getInputStream();
		        buffer = new BufferedReader(new InputStreamReader(stream));
		      
		        while ((line = buffer.readLine()) != null) {
		        	strCpuXml += line;
		        }
		        
		        ((HttpURLConnection) connection).disconnect();
		        
		        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		        // reject DOCTYPE declarations so no external entities get resolved
		        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		        DocumentBuilder builder = factory.newDocumentBuilder();
		        Document document = builder.parse(new InputSource(new StringReader(strCpuXml)));
		       
		        NodeList cpuList = document.getElementsByTagName("datas");
		        Node cpuNode = cpuList.item(cpuList.getLength()-1);
		        Element cpuElement = (Element) cpuNode;
		       
		        strCpuUser = cpuElement.getElementsByTagName("us").item(0).getTextContent();
		        strCpuSystem = cpuElement.getElementsByTagName("sy").item(0).getTextContent();
		        
		        // cpuID is only logged. A response without cpuID still makes this line throw, and
		        // the whole CPU result is then discarded.
		        DebugMessageLog("Agent cpu ID:"+cpuElement.getElementsByTagName("cpuID").item(0).getTextContent());
		        DebugMessageLog("Agent cpu usage user:"+strCpuUser);
		        DebugMessageLog("Agent cpu usage system:"+strCpuSystem);
		        
		        double cpuUser = Double.parseDouble(strCpuUser);
		        double cpuSystem = Double.parseDouble(strCpuSystem);
		        // Usage is user time plus system time as reported, with no upper bound applied.
		        // For example, us 12.5 and sy 3.25 give 15.75%.
		        String cpuUsage = String.format("%.2f", (cpuUser+cpuSystem)) + "%" ;
		        
		        DebugMessageLog("Agent cpu usage:" + cpuUsage);
		        
		        XMLConvertor xml = new XMLConvertor("AgentCPU");
		        xml.setAttributeNode("cpu", 1);
		        xml.appendChild("cpuUsage", cpuUsage);
		        
		        xmlString = xml.transXMLString(); 
	    	}
		}catch(Exception e){		  
	    	GSMLogger.print(e);
		}
		return xmlString;
	}

	/**
	 * Reads the last sysInfoData element and copies five fields into an AgentSystem element.
	 * Unlike the CPU and memory fetchers, a 401 here yields an empty AccountError element, so
	 * callers can tell a credential problem apart from an unreachable agent.
	 */
	private String getAgentSystem(){
		String xmlString = "";
		
	    InputStream stream = null;
	    BufferedReader buffer = null;
	    String line = null;
	    String strSysXml = "";
	    
	    try{
	    	URLConnection connection = new URL("https://" + agentIP + ":8443/GSM_Agent/restful/sys/info").openConnection();	      			  
	    	connection.setConnectTimeout(TIMEOUT);
	    	connection.setReadTimeout(TIMEOUT);
	    	
	    	String userCredentials = agentAccount + ":" + agentPassword;
	    	String basicAuth = "Basic " + new String(Base64.encode(userCredentials.getBytes()));
	    	
	    	connection.setRequestProperty ("Authorization", basicAuth);
 	    	connection.setRequestProperty("Accept", "application/xml");
	    	
	    	int responseCode = ((HttpURLConnection) connection).getResponseCode();
	    	DebugMessageLog("GetAgentSystem responseCode:"+responseCode);

	    	if ((responseCode >= 200) && (responseCode <= 299)){

	    		stream = ((HttpURLConnection) connection).getInputStream();
		        buffer = new BufferedReader(new InputStreamReader(stream));
		      
		        while ((line = buffer.readLine()) != null) {
		        	strSysXml += line;
		        }
		        
		        ((HttpURLConnection) connection).disconnect();
		        
		        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		        // reject DOCTYPE declarations so no external entities get resolved
		        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		        DocumentBuilder builder = factory.newDocumentBuilder();
		        Document document = builder.parse(new InputSource(new StringReader(strSysXml)));
		        
		        NodeList sysList = document.getElementsByTagName("sysInfoData");
		        Node sysNode = sysList.item(sysList.getLength()-1);
		        Element sysElement = (Element) sysNode;
		        // Each of the five children must be present. If any one is missing, item(0) is
		        // null, the call throws, and the method returns an empty string.
		        String os = sysElement.getElementsByTagName("osVersion").item(0).getTextContent();
		        String cpu = sysElement.getElementsByTagName("cpuInfo").item(0).getTextContent();
		        String memory = sysElement.getElementsByTagName("memInfo").item(0).getTextContent();
		        String hostname = sysElement.getElementsByTagName("hostname").item(0).getTextContent();
		        String bmc = sysElement.getElementsByTagName("bmcVersion").item(0).getTextContent();
		 
		        DebugMessageLog("Agent OS:"+os); 
		        DebugMessageLog("Agent CPU:"+cpu); 
		        DebugMessageLog("Agent memory:"+memory); 
		        DebugMessageLog("Agent hostname:"+hostname); 
		        DebugMessageLog("Agent BMC:"+bmc);
		        
		        XMLConvertor xml = new XMLConvertor("AgentSystem");
		        
		        xml.setAttributeNode("system", 1);
		        xml.appendChild("os", os);
		        xml.appendChild("cpu", cpu);
		        xml.appendChild("memory", memory);
		        xml.appendChild("hostname", hostname);
		        xml.appendChild("bmc", bmc);
		        
		        xmlString = xml.transXMLString();
		    }else if(responseCode==401){
		    	XMLConvertor xml = new XMLConvertor("AccountError");
		        xmlString = xml.transXMLString();	    		        
	        }
	    }catch(Exception e){
	    	GSMLogger.print(e);
	    }
		return xmlString;
	}
	
	/**
	 * Collects one entry per datas element into five parallel lists that share the same index. A
	 * datas element missing any of the five children throws, and the whole network result becomes
	 * empty.
	 */
	private String getAgentNetwork(){
		String xmlString =  "";
		String line = null;
		
	    String strNicXml = "";

	    ArrayList<String> strNicName = new ArrayList<String>();
	    ArrayList<String> strNicIPv4 = new ArrayList<String>();
	    ArrayList<String> strNicIPv6 = new ArrayList<String>();
	    ArrayList<String> strNicMAC = new ArrayList<String>();
	    ArrayList<String> strNicDes = new ArrayList<String>();
	    
	    InputStream stream = null;
	    BufferedReader buffer = null;
	    try{
	    	URLConnection connection = new URL("https://" + agentIP + ":8443/GSM_Agent/restful/nic/info").openConnection();	    			  
	    	connection.setConnectTimeout(TIMEOUT);
	    	connection.setReadTimeout(TIMEOUT);
		
	    	String userCredentials = agentAccount + ":" + agentPassword;
	    	String basicAuth = "Basic " + new String(Base64.encode(userCredentials.getBytes()));
	    	
	    	connection.setRequestProperty ("Authorization", basicAuth);
 	    	connection.setRequestProperty("Accept", "application/xml");
	    	
	    	int responseCode = ((HttpURLConnection) connection).getResponseCode();
	    	DebugMessageLog("GetAgentNIC responseCode:"+responseCode);

	    	if ((responseCode >= 200) && (responseCode <= 299)){
	    		
	    		stream = ((HttpURLConnection) connection).getInputStream();
		        buffer = new BufferedReader(new InputStreamReader(stream));
		      
		        while ((line = buffer.readLine()) != null) {
		        	strNicXml += line;
		        }
		        
		        ((HttpURLConnection) connection).disconnect();
		        
		        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		        // reject DOCTYPE declarations so no external entities get resolved
		        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		        DocumentBuilder builder = factory.newDocumentBuilder();
		        Document document = builder.parse(new InputSource(new StringReader(strNicXml)));
		        
		        NodeList nicList = document.getElementsByTagName("datas");
		        
		        for (int i=0; i<nicList.getLength(); i++)
		        {
		        	Node nicNode = nicList.item(i);
		        	Element nicElement = (Element) nicNode;
		        	
		        	strNicName.add(nicElement.getElementsByTagName("name").item(0).getTextContent());
		        	strNicIPv4.add(nicElement.getElementsByTagName("ipv4").item(0).getTextContent());
		        	strNicIPv6.add(nicElement.getElementsByTagName("ipv6").item(0).getTextContent());
		        	strNicMAC.add(nicElement.getElementsByTagName("mac").item(0).getTextContent());
		        	strNicDes.add(nicElement.getElementsByTagName("description").item(0).getTextContent());
				        		        
		        	DebugMessageLog("Agent nic name " + (i+1) + ":" + strNicName.get(i));
		        	DebugMessageLog("Agent nic IPv4 " + (i+1) + ":" + strNicIPv4.get(i));
		        	DebugMessageLog("Agent nic IPv6 " + (i+1) + ":" + strNicIPv6.get(i));
		        	DebugMessageLog("Agent nic MAC " + (i+1) + ":" + strNicMAC.get(i));
		        	DebugMessageLog("Agent nic description " + (i+1) + ":" + strNicDes.get(i));
		        }
		        
		        XMLConvertor xml = new XMLConvertor("AgentNetwork");
		        
		        // Each NIC gets a 1-based index set before its children, so three NICs get indexes
		        // 1, 2 and 3. With no datas elements, the loop adds nothing under the AgentNetwork
		        // root.
		        for(int i=0;i<strNicName.size();i++)
		        {
		        	xml.setAttributeNode("network", i+1);
		        	xml.appendChild("nic", strNicName.get(i));
		        	xml.appendChild("nicIPv4", strNicIPv4.get(i));
		        	xml.appendChild("nicIPv6", strNicIPv6.get(i));
		        	xml.appendChild("nicMAC", strNicMAC.get(i));
		        	xml.appendChild("nicDes", strNicDes.get(i));
		        }
		        xmlString = xml.transXMLString();
		        
	    	}else if(responseCode==401){
	    		XMLConvertor xml = new XMLConvertor("AccountError");
		        xmlString = xml.transXMLString();
	    	}
	    }catch(Exception e){
	    	GSMLogger.print(e);
	    }
		return xmlString;
	}

	/**
	 * Follows the same list-then-emit pattern as the network fetch, with three parallel lists for
	 * description, manufacturer and type.
	 */
	private String getAgentPCI(){
		String xmlString =  "";
		String line = null;
		
	    String strPciXml = "";

	    ArrayList<String> strPciDes = new ArrayList<String>();
	    ArrayList<String> strPciManu = new ArrayList<String>();
	    ArrayList<String> strPciType = new ArrayList<String>();
	    
	    InputStream stream = null;
	    BufferedReader buffer = null;
	    try{
	    	URLConnection connection = new URL("https://" + agentIP + ":8443/GSM_Agent/restful/pci/info").openConnection();	    			  
	    	connection.setConnectTimeout(TIMEOUT);
	    	connection.setReadTimeout(TIMEOUT);
		
	    	String userCredentials = agentAccount + ":" + agentPassword;
	    	String basicAuth = "Basic " + new String(Base64.encode(userCredentials.getBytes()));
	    	
	    	connection.setRequestProperty ("Authorization", basicAuth);
 	    	connection.setRequestProperty("Accept", "application/xml");
	    	
	    	int responseCode = ((HttpURLConnection) connection).getResponseCode();
	    	DebugMessageLog("GetAgentPCI responseCode:"+responseCode);

	    	if ((responseCode >= 200) && (responseCode <= 299)){
	    		
	    		stream = ((HttpURLConnection) connection).getInputStream();
		        buffer = new BufferedReader(new InputStreamReader(stream));
		      
		        while ((line = buffer.readLine()) != null) {
		        	strPciXml += line;
		        }
		        
		        ((HttpURLConnection) connection).disconnect();
		        
		        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		        // reject DOCTYPE declarations so no external entities get resolved
		        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		        DocumentBuilder builder = factory.newDocumentBuilder();
		        Document document = builder.parse(new InputSource(new StringReader(strPciXml)));
		        
		        NodeList pciList = document.getElementsByTagName("datas");
		        
		        for (int i=0; i<pciList.getLength(); i++)
		        {
		        	Node pciNode = pciList.item(i);
		        	Element pciElement = (Element) pciNode;
		        	
		        	strPciDes.add(pciElement.getElementsByTagName("description").item(0).getTextContent());
		        	strPciManu.add(pciElement.getElementsByTagName("manufacturer").item(0).getTextContent());
		        	strPciType.add(pciElement.getElementsByTagName("type").item(0).getTextContent());
		        		        
		        	DebugMessageLog("Agent pci description " + (i+1) + ":" + strPciDes.get(i));
		        	DebugMessageLog("Agent pci manufacturer " + (i+1) + ":" + strPciManu.get(i));
		        	DebugMessageLog("Agent pci type " + (i+1) + ":" + strPciType.get(i));
		        }
		        
		        XMLConvertor xml = new XMLConvertor("AgentPCI");
		        
		        for(int i=0;i<strPciDes.size();i++)
		        {
		        	// Indexes are 1-based and written in the order the datas elements appear in
		        	// the response.
		        	xml.setAttributeNode("pci", i+1);
		        	xml.appendChild("pci", strPciDes.get(i));
		        	xml.appendChild("pciManu", strPciManu.get(i));
		        	xml.appendChild("pciType", strPciType.get(i));
		        }
		        xmlString = xml.transXMLString();
		        
	    	}else if(responseCode==401){
	    		XMLConvertor xml = new XMLConvertor("AccountError");
		        xmlString = xml.transXMLString();
	    	}
	    }catch(Exception e){
	    	GSMLogger.print(e);
	    }
		return xmlString;
	}
	
	/**
	 * Probes the agent's base path, and only HTTP 200 counts as alive. An address that
	 * CommonFunction rejects returns false without any request. A connection failure is logged and
	 * also gives false.
	 */
	private boolean AgentIsAlive(){
		boolean status=FAIL;
		
		if( !CommonFunction.checkIPAddressIsValid(agentIP) ) {
			DebugMessageLog("GSM Agent IP (" + agentIP +") is invalid");
			return status;
		}
				
		// The accept-all defaults are installed for the probe only. The try below catches every
		// exception, so the restore after it is reached on both paths.
		SSLcertificateSwitch(DISABLE);

		try {

			URL url = new URL("https://" + agentIP + ":8443/"+ "GSM_Agent");
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			
			urlConnection.setReadTimeout(TIMEOUT);
			
			urlConnection.connect();

			int responseCode=urlConnection.getResponseCode();
		      
			DebugMessageLog(" AgentIsLive "+url+" responseCode: "+responseCode);
			
			// The listed error codes and every other status alike leave status false, so a
			// redirect or a 401 also counts as not alive.
			switch(responseCode){
				case 200:
					status=SUCCESS;
                    break;
				case 504:			
				case 500:
				case 404:
				case 403:
					status=FAIL;
					break;
				default:				
				break;
			}

			urlConnection.disconnect();
		}catch (Exception e) {
			DebugMessageLog("["+this.getClass().getName()+"]"+"AgentIsLive: Connect fail");
			GSMLogger.print(e);
		}

		SSLcertificateSwitch(ENABLE);

		return status;		
    }
	
	/**
	 * Adds the runtime class name as a prefix, and prints only while DEBUG is true.
	 */
	private void DebugMessageLog(String msg) {
		if(DEBUG) {
			GSMLogger.print("["+this.getClass().getName()+"] "+msg);
		}
	}
}
