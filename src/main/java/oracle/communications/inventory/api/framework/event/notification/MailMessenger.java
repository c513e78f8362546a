/*
 * Sends HTML email through a mail session that is looked up once from JNDI when the class loads
 * and then shared by every instance. If that session carries a mail.password property, each send
 * builds a private session from a copy of its properties with a password authenticator. It adds
 * SSL socket settings when mail.smtp.ssl.enable is true. Otherwise the shared session is used
 * directly. Any error during a send is logged rather than thrown, and a missing session makes the
 * send a logged no-op.
 */
package oracle.communications.inventory.api.framework.event.notification;

import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.platform.util.Utils;

/**
 * Email utility class responsible for sending Emails.
 *
 */
public class MailMessenger {

	/**
	 * Stays null when the JNDI lookup fails, which turns every later send into a warning and an
	 * early return.
	 */
	private static Session   mailSession          = null;
	private static Log       log                  = LogFactory.getLog(MailMessenger.class);

	private static final String MAIL_SESSION_JNDI    =  "mail/InventoryMailSession";

	static {
	    // Runs once when the class is initialized. A failed lookup is only logged and is not
	    // attempted again by this class.
	    try
	    {
	        InitialContext context = Utils.getInitialContext();	        
            mailSession = (Session)context.lookup(MAIL_SESSION_JNDI);	 
	    }
	    catch(NamingException namingException)
	    {
	        log.warn( "" , false , namingException , "Error in context lookup for MailSession" );
	    }
	}

	public MailMessenger()
	{	    
	}

	/**
	 * Method to send Mail message with the details provided.
	 */
    public void sendMessage(String subject, String message , String fromAddress ,List<String> toAddress, List<String> ccAddress) {
		try {

		    if(log.isDebugEnabled()){
                log.debug( "" , "sendMessage()<-" );
                // The shared session's debug flag is switched on here and set back to false in the
                // finally block.
                if(mailSession != null)
                {
                    mailSession.setDebug( log.isDebugEnabled() );
                }
            }           
            boolean authenticationPropertiesExist  = false;
            if(mailSession == null)
            {
                log.warn( "Mail session is not configured", false );
                return;
            }
            
       	    // Only the presence of mail.password decides authentication. mail.user is read only
       	    // when the authenticator is asked for credentials.
       	    if(null != mailSession.getProperty("mail.password"))
            {
             authenticationPropertiesExist = true;
            }
			
            Session session = null;
            if(authenticationPropertiesExist)
            {
            final Authenticator auth = new Authenticator()
            {
                @Override
                protected PasswordAuthentication getPasswordAuthentication()
                {
                        return new PasswordAuthentication(mailSession.getProperty("mail.user") , mailSession.getProperty("mail.password"));
                    }
            };
            // The properties are cloned so the SSL entries put below change only this private
            // session and not the shared one.
            session = Session.getInstance((Properties) mailSession.getProperties().clone() , auth);
            
            if(Boolean.parseBoolean(mailSession.getProperty("mail.smtp.ssl.enable")))
            {                 
               
                 session.getProperties().put("mail.smtp.ssl.enable", "true");                 
                 // The SSL socket factory connects on the same port configured in mail.smtp.port.
                 session.getProperties().put("mail.smtp.socketFactory.port", mailSession.getProperty("mail.smtp.port"));
                 session.getProperties().put("mail.smtp.socketFactory.class","javax.net.ssl.SSLSocketFactory");
            }
            
            if(log.isDebugEnabled() && session != null)
            {
                session.setDebug( log.isDebugEnabled() );                 
            }
            }
            else
            {
                // Without a password the shared session is used as it is, with whatever settings
                // it already holds.
                session = mailSession;
            }
            
			MimeMessage mailMessage = new MimeMessage(session);
			mailMessage.setFrom(new InternetAddress(fromAddress));

			if(null != toAddress)
			{
				// Each address is parsed by InternetAddress. A malformed one throws, the exception
				// is caught below, and no mail is sent.
				for(int i=0;i<toAddress.size();i++)
			mailMessage.addRecipient(Message.RecipientType.TO,
					new InternetAddress(toAddress.get(i)));
			}
			if(null != ccAddress)
			{
				for(int i=0;i<ccAddress.size();i++)
				mailMessage.addRecipient(Message.RecipientType.CC,
						new InternetAddress(ccAddress.get(i)));
			}
			mailMessage.setSubject(subject);
			mailMessage.setContent(message, "text/html");

			// Sends to the TO and CC recipients added above.
			Transport.send(mailMessage, mailMessage.getAllRecipients());
			if(log.isDebugEnabled()){
                log.debug( "" , "sendMessage()->" );
            }

		} catch (Exception ex) {
		    // Catches every exception, so callers such as EmailHandler never see a send failure.
		    log.error( "" , false , ex , "Error in sending Email" );
		} finally {
			if(mailSession != null)
				mailSession.setDebug(false);
		}
	}

}
