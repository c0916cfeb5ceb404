/*
 * Sends notification e-mails built from the stored system configuration. A constructor picks the
 * kind of mail, and exeThread then reads the SMTP settings, chooses the recipient list, filters it
 * and sends one message per eligible destination through a new SmtpThread. Trap and Test mails go
 * to the configured destinations, while Custom mail goes only to the address given to its
 * constructor. Trap mail is filtered by the level from setEventLevel, so that call has to happen
 * before the thread runs.
 */
package com.zalberex.smtp;

import com.zalberex.common.CommonFunction;
import com.zalberex.db.Database;
import com.zalberex.db.variable.SmtpDestination;
import com.zalberex.db.variable.SystemConfig;
import com.zalberex.service.ThreadBase;
import com.zalberex.service.variable.ThreadType;
import com.zalberex.snmp.SnmpEventLevel;

import java.util.ArrayList;
import java.util.List;

public class SmtpBean extends ThreadBase
{
    /**
     * Unknown is only the field default; every constructor replaces it.
     */
    enum SmtpType
    {
        Trap, Test, Custom, Unknown
    };

    private SmtpType smtpType = SmtpType.Unknown;
    private String subject = "";
    private String content = "";
    private String bottom = "";
    /**
     * Stays Unknown unless setEventLevel is called, and Unknown has the highest level number (3),
     * so such a trap reaches only destinations subscribed at level 3 or above.
     */
    private SnmpEventLevel eventLevel = SnmpEventLevel.Unknown;
    private List<SmtpDestination> destList = new ArrayList<SmtpDestination>();

    public SmtpBean()
    {
        super(ThreadType.SendSMTP);
        this.smtpType = SmtpType.Test;
    }

    public SmtpBean(String title, String content)
    {
        super(ThreadType.SendSMTP);
        this.smtpType = SmtpType.Trap;
        this.subject = title;
        this.content = content;
    }

    public SmtpBean(String address, String title, String content)
    {
        super(ThreadType.SendSMTP);
        this.smtpType = SmtpType.Custom;
        this.destList.add(new SmtpDestination(true, address, 0));
        this.subject = title;
        this.content = content;
    }

    public void setEventLevel(SnmpEventLevel level)
    {
        this.eventLevel = level;
    }

    @Override
    protected boolean exeThread() throws Exception
    {
        SystemConfig sysConf = Database.exe().getSystemConfig();
        // A configuration without an ID makes the run return false without sending anything;
        // otherwise it returns true even when single sends fail, since SmtpThread only logs its
        // failures.
        if (sysConf.getID() != null)
        {
            String localIP = sysConf.getSNMP().getHost();
            String smtpServer = sysConf.getSMTP().getHost();
            int smtpPort = sysConf.getSMTP().getPort();
            String userAccount = sysConf.getSMTP().getAccount();
            String userPassword = sysConf.getSMTP().getPassword();
            String userName = "";
            String userAddress = sysConf.getSMTP().getEmail();
            boolean Auth = sysConf.getSMTP().getAuthentication();
            boolean TLS = sysConf.getSMTP().getTLS();
            if (smtpType == SmtpType.Trap || smtpType == SmtpType.Test)
            {
                destList = sysConf.getSMTP().getDestination();
            }
            bottom = new StringBuilder().append("\n\n")
                .append("GSM Server: ").append(localIP).append("\n")
                .append("SMTP Server: ").append(smtpServer).toString();

            for (int i = 0; i < destList.size(); i++)
            {
                if (destList.get(i).getDestEnable() && destList.get(i).getDestEmail().contains("@"))
                {
                    // Lower level numbers are more severe (Critical is 1, Non-Critical 2), so a
                    // destination subscribed at 1 skips a Non-Critical event (2 > 1), while one at
                    // 2 or 3 receives it.
                    if (smtpType == SmtpType.Trap &&
                        eventLevel.getLevel() > destList.get(i).getDestLevel())
                    {
                        continue;
                    }
                    else if (smtpType == SmtpType.Test)
                    {
                        // Test mail is rebuilt for each destination so each recipient sees its own
                        // subscribed level.
                        this.subject = "This is a test mail from GSM";
                        this.content = new StringBuilder().append("This is a test mail from GSM.\n\n")
                            .append("Subscribe Event: ")
                            .append(CommonFunction.convertEventLevelString(destList.get(i).getDestLevel())).toString();
                    }
                    SmtpThread st = new SmtpThread(smtpServer,
                                                   String.valueOf(smtpPort),
                                                   userAccount,
                                                   userPassword,
                                                   userName,
                                                   userAddress,
                                                   Auth,
                                                   TLS);
                    if (st.setSession())
                    {
                        st.setMailContent(destList.get(i).getDestEmail(), this.subject, this.content + this.bottom);
                        // run is called directly rather than through start, so each mail is sent
                        // on this thread before the next destination is tried.
                        st.run();
                    }
                }
            }
            return true;
        }
        return false;
    }
}
