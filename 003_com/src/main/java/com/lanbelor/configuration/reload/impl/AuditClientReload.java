/*
 * Asks the audit client to reload its configuration by sending the text
 * AUDIT_CLIENT_RELOAD_CONFIGURATION to a JMS queue, using the HornetQ client. It first builds a
 * connection from a factory with no transport settings. If that throws JMSException, it retries
 * with a Netty connector on localhost:5445. The queue itself is found through a default JNDI
 * InitialContext. Inner failures are rethrown as RuntimeException and caught by the outer handler,
 * so the method returns true only after a successful send and false otherwise.
 */
package com.lanbelor.configuration.reload.impl;

import com.lanbelor.configuration.reload.ConfigurationReload;

import java.util.HashMap;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;

import org.apache.log4j.Logger;
import org.hornetq.api.core.TransportConfiguration;
import org.hornetq.api.jms.HornetQJMSClient;
import org.hornetq.api.jms.JMSFactoryType;
import org.hornetq.core.remoting.impl.netty.NettyConnectorFactory;

public class AuditClientReload implements ConfigurationReload {

	private static final Logger l = Logger.getLogger(AuditClientReload.class);
	private static final String DEFAULT_QUEUE_HOST = "localhost";
	/**
	 * Used only by the fallback connector, together with DEFAULT_QUEUE_HOST.
	 */
	private static final int DEFAULT_QUEUE_PORT = 5445;
	/**
	 * This is a JNDI name resolved by a no-argument InitialContext, so it depends on the runtime's
	 * JNDI environment.
	 */
	private static final String QUEUE_NAME = "/queue/auditClientConfigurationQueue";
	
	@Override
	public boolean reloadConfiguration() {
		
		try {
			
			l.debug("Starting the connection");
			
			/**
			 * Trying to bind with the default configuration.
			 */
			Connection connection = null;
			try {
				l.debug("Trying to bind to the default connection, from the default configuration.");
				// The empty transport array leaves the connection target to whatever configuration
				// the runtime supplies.
				ConnectionFactory cf = HornetQJMSClient.createConnectionFactoryWithoutHA(JMSFactoryType.CF, new TransportConfiguration[]{});
				connection = cf.createConnection();
				l.debug("Connection established succesfully, from the configuration file, which usually is hornetq-configuration.xml or standalone-full.xml");
				
			} catch (JMSException e) {
				l.debug("Connection failed, error was: " + e.getMessage());
				l.debug("No default connectors seems to be present, let's fallback with the default (HARDCODED). localhost:5445");
				
				Map<String, Object> connectionParams = new HashMap<String, Object>();
				// The Netty connector reads its target from the "port" and "host" keys.
				connectionParams.put("port", DEFAULT_QUEUE_PORT);
				connectionParams.put("host", DEFAULT_QUEUE_HOST);
				TransportConfiguration transportConfiguration =	new TransportConfiguration(NettyConnectorFactory.class.getName(), connectionParams	);

				/**
				 * Now we try to connect to this connection
				 */
				try {

					ConnectionFactory cf = HornetQJMSClient.createConnectionFactoryWithoutHA(JMSFactoryType.CF, new TransportConfiguration[]{transportConfiguration});
					connection = cf.createConnection();
					
				} catch (Throwable exc) {
					l.error("Unable to start the connection on the default ports. Error is: " + exc.getMessage(), exc); 
					// Wrapping lets the outer catch turn this into a false result.
					throw new RuntimeException(exc);
				}
				l.debug("Connection established. Binding to default ports and services");
			}
			/*
			 * First lets get the initial context
			 */
			l.debug("Loading the JNDI initial context");
			InitialContext jndiContext = null;
			Queue queue = null;
			try {
				jndiContext = new InitialContext();
				// Prints the lookup result to standard output, which means the queue is looked up
				// twice.
				System.out.println(jndiContext.lookup(QUEUE_NAME));
				queue = (Queue)jndiContext.lookup(QUEUE_NAME);
			} catch (Throwable e) {
				l.error(e);
				e.printStackTrace();
				// The finally below does not cover this block, so the connection is closed here
				// before rethrowing.
				connection.close();
				throw new RuntimeException(e);
			}
			
			l.debug("Loaded the JNDI Initial context. Now looking up to the queue. This is hardcoded to "+QUEUE_NAME);
			
			
			try {
				l.debug("Starting the session");
				// Uses a non-transacted session with automatic acknowledgement, so the send needs
				// no commit.
				Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
				l.debug("Starting");
				connection.start();
				 
				MessageProducer producer = session.createProducer(queue);
				String myMessage = "AUDIT_CLIENT_RELOAD_CONFIGURATION";
				TextMessage message = session.createTextMessage(myMessage);   
				producer.send(message);      
				l.debug("Sent " + message.getText());
				// The finally still closes the connection before this value is returned.
				return true;
			} catch (Throwable e) {
				l.error("Unable to reload the configuration ", e);
				throw new RuntimeException(e);
			}
			finally {
				if (connection != null)
					connection.close();
			}

		} catch (Throwable e) {
			l.error("Unable to reload client configuration", e);
			e.printStackTrace();
			// Any failure ends here, including a close that throws after a successful send, which
			// replaces the true result with false.
			return false;
		}
	}
}
