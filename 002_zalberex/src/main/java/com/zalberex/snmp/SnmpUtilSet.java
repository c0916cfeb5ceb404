/*
 * Sends a single SNMP trap carrying a text message to one manager over UDP. The constructor fixes
 * the addresses, OID and default text; initComm must then open the transport before setTrap builds
 * a v1 or v2c trap PDU and hands it to sendPDU. setTrap closes the Snmp session afterwards, so
 * each instance sends one trap unless initComm is called again.
 */
package com.zalberex.snmp;

import com.zalberex.log.GSMLogger;

import java.io.IOException;
import java.lang.management.ManagementFactory;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpUtilSet
{
    private Address targetAddress = null;
    private TransportMapping<?> transport = null;
    private Snmp snmp = null;

    private String localAddress;
    private String tergetAddress;
    private String oid;
    /**
     * Holds an SNMP4J version constant; the default 1 equals SnmpConstants.version2c, so setTrap
     * takes its default branch unless setVersion passes version1.
     */
    private int snmpVersion = 1;
    private String contentString;

    public SnmpUtilSet(String localAddr, String destAddr, String oid)
    {
        this.localAddress = localAddr;
        this.tergetAddress = destAddr;
        this.oid = oid;
        // The default text is the MibTable content looked up for the given OID, prefixed with [GSM
        // Trap]; setContent replaces it.
        this.contentString = new StringBuilder().append("[GSM Trap] ")
                             .append(MibTable.getContent(MibTable.getID(oid))).toString();
    }

    /**
     * Targets port 162 at the destination, the standard trap port, and binds the local UDP socket
     * to port 161 on localAddress. The responder only logs incoming PDUs. This must run first
     * because setTrap and sendPDU use the snmp and targetAddress it sets.
     */
    public void initComm() throws IOException
    {
        // setting target, transport mapping, and snmp
        this.targetAddress = GenericAddress.parse(new StringBuilder().append("udp:").append(tergetAddress).append("/162").toString());
        this.transport = new DefaultUdpTransportMapping(
                                 new UdpAddress(new StringBuilder().append(this.localAddress).append("/161").toString()));
        this.snmp = new Snmp(this.transport);

        /**
         * setting listener *
         */
        CommandResponder trapRec = new CommandResponder()
        {
            public synchronized void processPdu(CommandResponderEvent e)
            {
                PDU command = e.getPDU();
                if (command != null)
                {
                    GSMLogger.print(command.toString());
                }
            }
        };
        snmp.addCommandResponder(trapRec);
        this.transport.listen();
        return;
    }

    public void setVersion(int version)
    {
        this.snmpVersion = version;
    }

    public void setContent(String content)
    {
        this.contentString = content;
    }

    /**
     * Both branches put the message text in one binding under the trap OID, log success or failure
     * instead of throwing, and close the session in finally.
     */
    public void setTrap() throws IOException
    {
        switch (this.snmpVersion)
        {
            case SnmpConstants.version1:
                PDUv1 pduv1 = new PDUv1();
                pduv1.setType(PDU.V1TRAP);
                pduv1.setEnterprise(new OID(oid));
                // A version 1 trap is identified by its enterprise OID plus generic and specific
                // numbers, so enterprise-specific with specific code 0 lets the enterprise OID
                // name the trap.
                pduv1.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
                pduv1.setSpecificTrap(0);
                pduv1.setAgentAddress(new IpAddress(localAddress));

                pduv1.add(new VariableBinding(new OID(oid), new OctetString(contentString)));

                try
                {
                    sendPDU(pduv1);
                    GSMLogger.print(new StringBuilder().append("[").append(localAddress).append("] -> [")
                        .append(tergetAddress).append("] ").append("sent trap (")
                        .append(oid).append(") successfully!").toString());
                }
                catch (Exception e)
                {
                    GSMLogger.print(new StringBuilder().append("[").append(localAddress).append("] -> [")
                        .append(tergetAddress).append("] ").append("sent trap (")
                        .append(oid).append(") failed!").toString());
                    GSMLogger.print(e);
                }
                finally
                {
                    snmp.close();
                }
                break;
            default:
                PDU pdu = new PDU();
                // A v2c trap must start with the sysUpTime and snmpTrapOID bindings, in that
                // order, and the agent address follows as an extra binding. The tick value is JVM
                // milliseconds divided by 10 and masked to 32 bits, so for example 123456 ms gives
                // 12345 ticks.
                pdu.setType(PDU.TRAP);
                // system uptime, in hundredths of a second
                pdu.add(new VariableBinding(SnmpConstants.sysUpTime,
                        new TimeTicks((ManagementFactory.getRuntimeMXBean().getUptime() / 10) & 0xFFFFFFFFL)));
                // trap oid
                pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(oid)));
                // agent ip
                pdu.add(new VariableBinding(SnmpConstants.snmpTrapAddress, new IpAddress(localAddress)));

                pdu.add(new VariableBinding(new OID(oid), new OctetString(contentString)));

                try
                {
                    sendPDU(pdu);
                    GSMLogger.print(new StringBuilder().append("[").append(localAddress).append("] -> [")
                        .append(tergetAddress).append("] ").append("sent trap (")
                        .append(oid).append(") successfully!").toString());
                }
                catch (Exception e)
                {
                    GSMLogger.print(new StringBuilder().append("[").append(localAddress).append("] -> [")
                        .append(tergetAddress).append("] ").append("sent trap (")
                        .append(oid).append(") failed!").toString());
                    GSMLogger.print(e);
                }
                finally
                {
                    snmp.close();
                }
                break;
        }
    }

    /**
     * Uses community public with 2 retries and a 1500 ms timeout; the version set here must match
     * the PDU type built in setTrap.
     */
    public ResponseEvent sendPDU(PDU pdu) throws IOException
    {
        CommunityTarget target = new CommunityTarget();
        target.setCommunity(new OctetString("public"));
        target.setAddress(targetAddress);
        target.setRetries(2);
        target.setTimeout(1500);
        target.setVersion(snmpVersion);
        return snmp.send(pdu, target);
    }
}
