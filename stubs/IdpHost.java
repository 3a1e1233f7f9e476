// Stand-in for the identity provider server: loads the adapter and serves it over HTTP.
import com.teltatec.idp.SampleApp2AppAdapter;
import com.teltatec.sdk.AuthnAdapterResponse;
import com.teltatec.sdk.IdpAuthenticationAdapterV2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.json.JSONObject;
import org.sourceid.saml20.adapter.AuthnAdapterException;
import org.sourceid.saml20.adapter.conf.Configuration;
import org.sourceid.saml20.adapter.idp.authn.IdpAuthnAdapterDescriptor;

/**
 * Runs the adapter in an embedded Jetty server: after printing its descriptor and configuring it
 * with an empty Configuration, two servlets sharing one adapter serve /sso, which writes
 * attributes as JSON only on SUCCESS, and /logout, which writes the logout result.
 */
public class IdpHost extends HttpServlet {
	private final IdpAuthenticationAdapterV2 adapter;

	IdpHost(IdpAuthenticationAdapterV2 adapter) {
		this.adapter = adapter;
	}

	public static void main(String[] args) throws Exception {
		IdpAuthenticationAdapterV2 adapter = new SampleApp2AppAdapter();
		IdpAuthnAdapterDescriptor descriptor = adapter.getAdapterDescriptor();
		System.out.println(descriptor.getName() + " " + descriptor.getAttributeContract());
		adapter.configure(new Configuration());
		Server server = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(new IdpHost(adapter)), "/sso");
		context.addServlet(new ServletHolder(new IdpHost(adapter)), "/logout");
		server.setHandler(context);
		server.start();
		server.join();
	}

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		try {
			if (req.getServletPath().equals("/logout")) {
				answer(resp, new JSONObject().put("logout",
						adapter.logoutAuthN(new HashMap<String, Object>(), req, resp, req.getRequestURI())));
				return;
			}
			Map<String, Object> context = new HashMap<String, Object>();
			context.put("com.teltatec.adapter.input.parameter.resume.path", "/sso");
			AuthnAdapterResponse result = adapter.lookupAuthN(req, resp, context);
			if (result.getAuthnStatus() == AuthnAdapterResponse.AUTHN_STATUS.SUCCESS)
				answer(resp, new JSONObject(result.getAttributeMap()));
		} catch (AuthnAdapterException e) {
			throw new IOException(e);
		}
	}

	private static void answer(HttpServletResponse resp, JSONObject json) throws IOException {
		resp.setContentType("application/json");
		resp.getWriter().write(json.toString());
	}
}
