// Stand-in for the identity provider server's adapter SDK.
package com.teltatec.sdk;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sourceid.saml20.adapter.AuthnAdapterException;
import org.sourceid.saml20.adapter.conf.Configuration;
import org.sourceid.saml20.adapter.idp.authn.IdpAuthnAdapterDescriptor;

public interface IdpAuthenticationAdapterV2 {
	IdpAuthnAdapterDescriptor getAdapterDescriptor();

	void configure(Configuration config);

	AuthnAdapterResponse lookupAuthN(HttpServletRequest req, HttpServletResponse resp,
			Map<String, Object> context) throws AuthnAdapterException, IOException;

	boolean logoutAuthN(Map authnIdentifiers, HttpServletRequest req, HttpServletResponse resp,
			String orignalURI) throws AuthnAdapterException, IOException;
}
