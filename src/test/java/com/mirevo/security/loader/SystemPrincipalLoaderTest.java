/*
 * Starts an HTTP server on a free loopback port before each test and stops it after. The loader is
 * pointed at the server through properties and asked to preload roles, groups and users.
 */
package com.mirevo.security.loader;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.mirevo.security.control.JRPrincipal;
import com.sun.net.httpserver.HttpServer;

import jet.cs.CSUtil;

/**
 * Loads the principals from a report server; a server on this machine's loopback stands in for
 * it.
 */
public class SystemPrincipalLoaderTest {
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below through getAddress.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/jrserver", exchange -> {
			Properties q = CSUtil.parseQuery(exchange.getRequestURI().getRawQuery());
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			// Without an Authorization header every reply is a 401 with no body, so the loader's
			// results depend on it sending credentials; the users command echoes the jrs.user
			// parameter, and any other command gets an empty body.
			String body = auth == null ? "" : "jrs.get_all_roles".equals(q.get("jrs.cmd")) ? "Manager\nClerk\n"
					: "jrs.get_all_users".equals(q.get("jrs.cmd")) ? q.get("jrs.user") + "\n" : "";
			byte[] b = body.getBytes("UTF-8");
			// A length of -1 tells HttpServer that no body follows.
			exchange.sendResponseHeaders(auth == null ? 401 : 200, b.length == 0 ? -1 : b.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(b);
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void loadsRolesGroupsAndUsersFromTheServer() throws Exception {
		Properties p = new Properties();
		p.setProperty("server_user", "admin");
		p.setProperty("server_password", "secret");
		p.setProperty("server_host", "localhost");
		p.setProperty("server_port", String.valueOf(server.getAddress().getPort()));
		p.setProperty("server_servlet_path", "/jrserver");

		SystemPrincipalLoader loader = new SystemPrincipalLoader();
		loader.preLoad(p);

		assertEquals(2, loader.getRoles().size());
		assertEquals(0, loader.getGroups().size());
		// The user name comes back as admin only because the server echoes it from jrs.user.
		assertEquals("admin", ((JRPrincipal) loader.getUsers().get(0)).getName());
		assertEquals("Server", ((JRPrincipal) loader.getUsers().get(0)).getSource());
	}
}
