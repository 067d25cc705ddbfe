/*
 * Stand-in for the log-mailing library: it sends the mail over SMTP with Angus Mail on a
 * background thread. The system properties logmailer.host and logmailer.port point it at
 * another server, such as one on this machine.
 */
package com.logreport.mail.sender;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.util.Properties;

public class LogMailer {
	private static final LogMailer instance = new LogMailer();

	public static LogMailer getInstance() {
		return instance;
	}

	/** Sends content to each address of to, which '##' separates. */
	public void sendLogs(String host, String user, String from, String password, String to, String subject, String content) {
		new Thread(() -> {
			try {
				Properties props = new Properties();
				props.put("mail.smtp.host", System.getProperty("logmailer.host", host));
				props.put("mail.smtp.port", System.getProperty("logmailer.port", "25"));
				props.put("mail.smtp.auth", "true");
				Session session = Session.getInstance(props);
				MimeMessage message = new MimeMessage(session);
				message.setFrom(new InternetAddress(from));
				for (String address : to.split("##")) {
					message.addRecipient(Message.RecipientType.TO, new InternetAddress(address));
				}
				message.setSubject(subject);
				message.setText(content);
				Transport.send(message, user, password);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}
}
