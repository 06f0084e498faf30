/* Stand-in for the platform's web server: serves the JAX-RS applications of 007_service with Jetty and Jersey, beside an ActiveMQ message broker (README, "Starts"). */
package host;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;

import com.lanvebex.search.service.modeler.MatrixModeler;
import com.lanvebex.search.service.modeler.SearchModeler;

public final class WebHost {

	/** The applications of the web service. */
	private static final Class<?>[] APPLICATIONS = { SearchModeler.class, MatrixModeler.class };

	private WebHost() {
	}

	/**
	 * Serves each application under contextPath + its @ApplicationPath.
	 * 
	 * @param port 0 for a free port
	 */
	public static Server start(int port, String contextPath) throws Exception {
		Server server = new Server(port);
		ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
		handler.setContextPath(contextPath);
		for (Class<?> application : APPLICATIONS) {
			String path = application.getAnnotation(ApplicationPath.class).value();
			ResourceConfig config = ResourceConfig.forApplication((Application) application.getDeclaredConstructor().newInstance());
			handler.addServlet(new ServletHolder(new ServletContainer(config)), path + "/*");
		}
		server.setHandler(handler);
		server.start();
		return server;
	}

	/**
	 * Starts a message broker with a TCP connector on localhost and binds its connection factory
	 * at java:comp/env/MOMConnectionFactory (Jetty's JNDI).
	 * 
	 * @param port 0 for a free port
	 */
	public static BrokerService startBroker(int port) throws Exception {
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		TransportConnector connector = broker.addConnector("tcp://localhost:" + port);
		broker.start();
		Context comp = (Context) new InitialContext().lookup("java:comp");
		Context env;
		try {
			env = (Context) comp.lookup("env");
		} catch (NameNotFoundException e) {
			env = comp.createSubcontext("env");
		}
		env.rebind("MOMConnectionFactory", new ActiveMQConnectionFactory(connector.getConnectUri()));
		return broker;
	}

	/** @return the port the server listens on */
	public static int port(Server server) {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/**
	 * Starts the broker on the port of the system property webhost.brokerPort (61616), then the web
	 * service on the port of webhost.port (7024) under the context path of webhost.context ("/");
	 * the database file is named by matrix.data.
	 */
	public static void main(String[] args) throws Exception {
		startBroker(Integer.getInteger("webhost.brokerPort", 61616));
		Server server = start(Integer.getInteger("webhost.port", 7024), System.getProperty("webhost.context", "/"));
		System.out.println("Web service started on port " + port(server));
		server.join();
	}
}
