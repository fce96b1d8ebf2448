/*
 * Starts an embedded HornetQ broker with one queue and a Netty acceptor on localhost:5445. JNDI is
 * pointed at a proxy Context backed by that broker, and AuditClientReload.reloadConfiguration is
 * called. A separate client connection then reads the queue and expects the reload text. The JNDI
 * system property and the broker are both undone in finally, so later tests inherit neither.
 */
package com.lanbelor.configuration.reload.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.hornetq.api.core.TransportConfiguration;
import org.hornetq.api.jms.HornetQJMSClient;
import org.hornetq.api.jms.JMSFactoryType;
import org.hornetq.core.config.impl.ConfigurationImpl;
import org.hornetq.core.remoting.impl.netty.NettyAcceptorFactory;
import org.hornetq.core.remoting.impl.netty.NettyConnectorFactory;
import org.hornetq.jms.server.config.impl.JMSConfigurationImpl;
import org.hornetq.jms.server.config.impl.JMSQueueConfigurationImpl;
import org.hornetq.jms.server.embedded.EmbeddedJMS;
import org.junit.Test;

/**
 * AuditClientReload against a HornetQ broker on the default port, with the JNDI of the broker's registry standing
 * in for the container's.
 */
public class AuditClientReloadTest {
	/**
	 * JNDI name the queue is bound under; the consumer below looks up the same name.
	 */
	private static final String QUEUE = "/queue/auditClientConfigurationQueue";

	/**
	 * Static because JNDI instantiates the factory by reflection, with no link to the test
	 * instance; the proxy reads the broker from here.
	 */
	private static EmbeddedJMS broker;

	/** The container's JNDI: it looks names up in the broker's registry. */
	public static class BrokerContextFactory implements InitialContextFactory {
		public Context getInitialContext(Hashtable<?, ?> environment) {
			// The proxy implements Context alone. lookup goes to the broker registry, close does
			// nothing, and any other call throws, so unexpected JNDI use fails the test.
			return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class }, (proxy, method, args) -> {
				if (method.getName().equals("lookup"))
					return broker.lookup(String.valueOf(args[0]));
				if (method.getName().equals("close"))
					return null;
				throw new UnsupportedOperationException(method.getName());
			});
		}
	}

	@Test
	public void reloadSendsItsMessageToTheQueue() throws Exception {
		// The acceptor and the client connector are both built from this one map, so they agree on
		// host and port.
		Map<String, Object> address = new HashMap<String, Object>();
		address.put("host", "localhost");
		address.put("port", 5445);
		ConfigurationImpl configuration = new ConfigurationImpl();
		// No persistence and no security, so the broker needs neither a journal nor credentials
		// for the test.
		configuration.setPersistenceEnabled(false);
		configuration.setSecurityEnabled(false);
		configuration.setJournalDirectory("target/data/journal");
		configuration.getAcceptorConfigurations().add(new TransportConfiguration(NettyAcceptorFactory.class.getName(), address));
		JMSConfigurationImpl jms = new JMSConfigurationImpl();
		// Non-durable queue with no selector, bound under QUEUE.
		jms.getQueueConfigurations().add(new JMSQueueConfigurationImpl("auditClientConfigurationQueue", null, false, QUEUE));
		broker = new EmbeddedJMS();
		broker.setConfiguration(configuration);
		broker.setJmsConfiguration(jms);
		broker.start();
		// Set after the broker is up, so any InitialContext created during the reload resolves
		// names through the proxy.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, BrokerContextFactory.class.getName());
		try {
			assertTrue(new AuditClientReload().reloadConfiguration());

			ConnectionFactory factory = HornetQJMSClient.createConnectionFactoryWithoutHA(JMSFactoryType.CF,
					new TransportConfiguration(NettyConnectorFactory.class.getName(), address));
			Connection connection = factory.createConnection();
			try {
				// The consumer's queue comes straight from the broker registry. connection.start
				// is required before JMS delivers anything to receive.
				MessageConsumer consumer = connection.createSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE).createConsumer((Queue) broker.lookup(QUEUE));
				connection.start();
				// Waits up to ten seconds for the message.
				assertEquals("AUDIT_CLIENT_RELOAD_CONFIGURATION", ((TextMessage) consumer.receive(10000)).getText());
			} finally {
				connection.close();
			}
		} finally {
			// The property is cleared before the broker stops, and both steps run even when an
			// assertion fails.
			System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
			broker.stop();
		}
	}
}
