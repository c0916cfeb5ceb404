/*
 * Sends one HTML e-mail through JavaMail. The caller constructs it with server and account
 * settings, calls setSession to build the session, then setMailContent with recipient, subject and
 * plain text, and finally run. run converts the text to HTML, appends a footer with the send time
 * and sends it. Success and failure are reported only through GSMLogger, so callers get no result
 * from run.
 */
package com.zalberex.smtp;

import com.zalberex.log.GSMLogger;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SmtpThread extends Thread
{
    private String smtpServer = "";
    private String smtpPort = "";
    private String adminAccount = "";
    private String adminPassword = "";
    private String adminName = "";
    private String adminAddress = "";
    private boolean Auth = false;
    private boolean TLS = false;
    private String recipientAddress = "";
    private String subject = "";
    private String content = "";
    private Session session = null;

    public SmtpThread(String server,
                      String port,
                      String admin,
                      String password,
                      String name,
                      String address,
                      boolean auth,
                      boolean tls)
    {
        this.smtpServer = server;
        this.smtpPort = port;
        this.adminAccount = admin;
        this.adminPassword = password;
        this.adminName = name;
        this.adminAddress = address;
        this.Auth = auth;
        this.TLS = tls;
    }

    /**
     * Builds the session from the stored host, port and flags; with Auth on, an Authenticator
     * hands the stored account and password to JavaMail when the server asks for a login. Returns
     * false, after logging, only if building the session throws.
     */
    public boolean setSession()
    {
        try
        {
            // setting smtp properties
            final Properties props = new Properties();
            // Standard JavaMail keys, whose values are given as the strings true or false.
            props.put("mail.smtp.auth", Auth ? "true" : "false");
            props.put("mail.smtp.starttls.enable", TLS ? "true" : "false");
            props.put("mail.smtp.host", smtpServer);
            props.put("mail.smtp.port", smtpPort);

            // javamail session
            if (this.Auth)
            {
                session = Session.getInstance(props,
                    new Authenticator()
                    {
                        @Override
                        protected PasswordAuthentication getPasswordAuthentication()
                        {
                            return new PasswordAuthentication(adminAccount, adminPassword);
                        }

                    });
            }
            else
            {
                session = Session.getInstance(props, null);
            }
            return true;
        }
        catch (Exception e)
        {
            GSMLogger.print(new StringBuilder()
                            .append("Setting javamail session failed.").toString());
            GSMLogger.print(e);
            return false;
        }
    }

    public void setMailContent(String address, String title, String content)
    {
        this.recipientAddress = address;
        this.subject = title;
        this.content = content;
    }

    @Override
    public void run()
    {
        try
        {
            Message message = new MimeMessage(session);
            message.setFrom(new InternetAddress(adminAddress));
            message.setSubject(subject);
            // each tab opens an indented block that is closed at the next tab or line break
            String htmlContent = content;
            // Each pass wraps the text after one tab in a padded div and removes that tab, so the
            // loop ends once no tab remains. Example: A, tab, B, newline, C finds no second tab
            // and a newline at index 3, closes the div before it and becomes A, div, B, /div,
            // newline, C.
            for (int tabIndex = htmlContent.indexOf("\t"); tabIndex >= 0; tabIndex = htmlContent.indexOf("\t"))
            {
                int next = htmlContent.indexOf("\t", tabIndex + "\t".length());
                int findN = htmlContent.indexOf("\n", tabIndex + "\t".length());
                // With no later tab or newline the block runs to the end of the text, so the
                // closing tag is appended and no tabs remain to process.
                if (next < 0 && findN < 0)
                {
                    htmlContent = htmlContent.replaceFirst("\t", "<div style=\"padding:0px 30px;\">") + "</div>";
                    break;
                }
                else if (next >= 0 && (findN < 0 || findN >= next))
                {
                    // The next tab comes before any newline, so this block closes where the next
                    // block starts.
                    htmlContent = htmlContent.substring(0, next) + "</div>" + htmlContent.substring(next);
                }
                else
                {
                    // A newline comes first, so the block ends at that line break.
                    htmlContent = htmlContent.substring(0, findN) + "</div>" + htmlContent.substring(findN);
                }
                htmlContent = htmlContent.replaceFirst("\t", "<div style=\"padding:0px 30px;\">");
            }
            // Line breaks are converted only after the tab pass, because that pass relies on
            // finding the raw newline characters.
            htmlContent = htmlContent.replace("\n", "<br/>");

            message.setContent(htmlContent + "<br/>" +
                               "<hr style=\"border-top: 1px solid #eee; margin: 20px 0;\">" +
                               "<div style=\"text-align: center!important; color: #999; font-size: 10px!important;\">" +
                               "This is an automatically generated email by GSM Server, please do not reply to this address." + "<br/>" + new Date().toString() +
                               "</div>", "text/html");

            // the destination part
            message.setRecipients(Message.RecipientType.TO,
                                  InternetAddress.parse(recipientAddress));

            // Transport.send connects using the session's properties and authenticator. Any
            // failure here or in building the message above lands in the catch and is only logged.
            Transport.send(message);
            // The logged content is the converted HTML body without the footer.
            GSMLogger.print(new StringBuilder()
                            .append("Send mail to [")
                            .append(recipientAddress).append("] successfully! ")
                            .append("\nTitle: ").append(subject).append(" ")
                            .append("\nContent: ").append(htmlContent).toString());
        }
        catch (Exception e)
        {
            GSMLogger.print(new StringBuilder()
                            .append("Send mail to [")
                            .append(recipientAddress).append("] failed! ")
                            .append("\nTitle: ").append(subject).toString());
            GSMLogger.print(e);
        }
    }
}
