package app.util;

import app.browser.handlers.TabsApi;
import app.lanvilin.RemoteConfigReader;
import app.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;

/**
 * The SMTP side of a problem report: a mail session built from the remote config. The sender
 * account ("settings/reportSenderEmail") logs in to the server "settings/reportSmtpHost" on
 * "settings/reportSmtpPort" (587, STARTTLS by default) with "settings/reportSenderPassword".
 * ReportEmailTask reads the addresses through {@link #preferences}.
 */
public final class ReportSender {

    public final RemoteConfigReader preferences;

    public final Session session;

    public ReportSender(TabsApi settings) {
        this.preferences = settings.getRemoteConfig();
        final String user = preferences.getStringOrDefault("settings/reportSenderEmail", "", true);
        final String password = preferences.getStringOrDefault("settings/reportSenderPassword", "", true);
        Properties properties = new Properties();
        properties.put("mail.transport.protocol", "smtp");
        properties.put("mail.smtp.host", preferences.getStringOrDefault("settings/reportSmtpHost", "", true));
        properties.put("mail.smtp.port", preferences.getStringOrDefault("settings/reportSmtpPort", "587", true));
        properties.put("mail.smtp.user", user);
        properties.put("mail.smtp.auth", "true");
        properties.put("mail.smtp.starttls.enable", "true");
        this.session = Session.getInstance(properties, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password);
            }
        });
    }

    /**
     * The size of the message as it goes over the wire, in bytes ("unknown" when it can't be
     * written out).
     */
    public String getMessageSizeInfo(Message message) {
        if (message == null) {
            return "unknown";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            message.writeTo(out);
            return out.size() + " bytes";
        } catch (Exception e) {
            Logger2.warnWithVerbosity(e, "Can't measure the report message", "REPORT", Logger2.LogVerbosity.DEFAULT);
            return "unknown";
        }
    }
}
