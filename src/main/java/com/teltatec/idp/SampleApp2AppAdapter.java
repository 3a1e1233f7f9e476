/*
 * Authenticates a caller from a JSON request body: when the body carries a usertoken field,
 * lookupAuthN reports SUCCESS with that value as the userID attribute. Otherwise it writes a JSON
 * reply asking for the token, with the resume path taken from the context map, and reports
 * IN_PROGRESS. getRequestJSON reads and parses the body and returnResponse writes the reply. The
 * descriptor is built once and cached in a field shared by later calls.
 */
package com.teltatec.idp;

import com.teltatec.sdk.AuthnAdapterResponse;
import com.teltatec.sdk.IdpAuthenticationAdapterV2;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.json.JSONObject;
import org.sourceid.saml20.adapter.AuthnAdapterException;
import org.sourceid.saml20.adapter.conf.Configuration;
import org.sourceid.saml20.adapter.gui.AdapterConfigurationGuiDescriptor;
import org.sourceid.saml20.adapter.idp.authn.AuthnPolicy;
import org.sourceid.saml20.adapter.idp.authn.IdpAuthnAdapterDescriptor;

/**
 * SampleApp2AppAdapter implements a App2App source Authn Adapter.
 * It looks for 'usertoken' field in the input request. If the usertoken
 * is not present it answers with a JSON message asking for it.
 *
 */
public class SampleApp2AppAdapter implements IdpAuthenticationAdapterV2 {
	
	/**
	 * Stays null until getAdapterDescriptor first runs; every later call returns this same
	 * instance.
	 */
	IdpAuthnAdapterDescriptor descriptor = null;
	private final Log log = LogFactory.getLog(this.getClass());

	@Override
	public IdpAuthnAdapterDescriptor getAdapterDescriptor() {
		
		// create attribute for the form to display
		Set<String> attr = new HashSet<String>();
		// lookupAuthN stores the token under this same "userID" key, so the two names must change
		// together.
		attr.add("userID");
		/*
		 * Create the Descriptor once, there is nothing dynamic about these
		 * descriptors
		 */
		
		if (descriptor == null) {
			// Built only on the first call, so the attr set created on any later call is not used.
			descriptor = new IdpAuthnAdapterDescriptor(this, // adapter instance
					"Sample App2App Adapter", // adapter Name
					attr, // list of attributes supported by this adapter
					true, 
					new AdapterConfigurationGuiDescriptor(
							"Sample App2App Adapter"), // GUI 
					false);
		}
		return descriptor;
	}

	/**
	 * Returns true without reading any argument or writing to the response.
	 */
	public boolean logoutAuthN(Map authnIdentifiers, HttpServletRequest req,
			HttpServletResponse resp, String orignalURI)
	throws AuthnAdapterException, IOException {
		/*
		 * Logout always returns true
		 */
		return true;
	}

	public void configure(Configuration config) {

	}

	/**
	 * Callers get null here rather than an empty map.
	 */
	public Map<String, Object> getAdapterInfo() {
		return null;
	}

	public AuthnAdapterResponse lookupAuthN(HttpServletRequest req,
			HttpServletResponse resp, Map<String, Object> context)
			throws AuthnAdapterException, IOException {
		// Reads the whole body first, so nothing else in this method uses the request reader
		// afterwards.
		JSONObject reqJSON = getRequestJSON(req);
		AuthnAdapterResponse authnAdapterResponse = new AuthnAdapterResponse();
		// The value under this key becomes resumeURL in the reply. If it is absent it is null, and
		// org.json's put then leaves resumeURL out.
		String resume = (String) context
				.get("com.teltatec.adapter.input.parameter.resume.path" );
		
		// A missing body, an unparseable body and a body without usertoken all take the else
		// branch and get the same reply.
		if (reqJSON != null && reqJSON.has("usertoken")) {
			// JSON Request
			try {
				log.info("lookupAuthN:: " + reqJSON.toString());
				// If reading the field fails, control goes to the catch below, which answers
				// exactly like the else branch.
				String usertoken = reqJSON.getString("usertoken");
				
				if (usertoken == null)
					throw new Exception();
				
				HashMap<String, Object> attributes = new HashMap<String, Object>();
				// For example, a body of {"usertoken":"abc"} gives the attribute map {userID=abc}
				// and SUCCESS.
				attributes.put("userID", usertoken);
				authnAdapterResponse.setAttributeMap(attributes);
				authnAdapterResponse.setAuthnStatus(AuthnAdapterResponse.AUTHN_STATUS.SUCCESS);
			} catch (Exception e) {
				// The 'usertoken' field could not be read: ask for it again
				e.printStackTrace();
				JSONObject respJSON = new JSONObject();
				try {
					respJSON.put("action","Provide usertoken");
					respJSON.put("resumeURL", resume);
				} catch (JSONException ex) {
					ex.printStackTrace();
				} 
				// The reply is written and its writer closed before the status is set. The caller
				// thus gets IN_PROGRESS with the HTTP response already sent.
				returnResponse(req, resp, HttpServletResponse.SC_OK, respJSON);
				authnAdapterResponse.setAuthnStatus(AuthnAdapterResponse.AUTHN_STATUS.IN_PROGRESS);
			}

		} else {
			// No usertoken in the request: ask the client for it
			
			JSONObject respJSON = new JSONObject();
			try {
				respJSON.put("action", "Provide usertoken");
				respJSON.put("resumeURL", resume);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			returnResponse(req, resp, HttpServletResponse.SC_OK, respJSON);
			authnAdapterResponse.setAuthnStatus(AuthnAdapterResponse.AUTHN_STATUS.IN_PROGRESS);

		}
		return authnAdapterResponse; 

	}

	public Map lookupAuthN(HttpServletRequest req, HttpServletResponse resp,
			String partnerSpEntityId, AuthnPolicy authnPolicy, String resumePath)
			throws AuthnAdapterException, IOException {
		// Only the overload taking a context map is supported.
		throw new UnsupportedOperationException();
	}
	

	/**
	 * Returns null when the reader throws or the text is not a JSON object. For example, an empty
	 * body makes the JSONObject constructor throw, so the result is null.
	 */
	protected JSONObject getRequestJSON(HttpServletRequest request) {

		JSONObject jsonObject = null;
		StringBuffer jb = new StringBuffer();
		String line = null;
		try {
			BufferedReader reader = request.getReader();
			// Lines are joined with no separator between them, which is harmless for JSON because
			// line breaks there are only whitespace.
			while ((line = reader.readLine()) != null)
				jb.append(line);
		} catch (Exception e) {
			return null;
		}

		try {
			log.info("GetRequestJSON:: " +jb.toString());
			jsonObject = new JSONObject(jb.toString());
			log.info("GetRequestJSON:: " +jsonObject.toString());
			return jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
			log.info("GetRequestJSON:: Returning null object");
			return null;
		}

	}

	protected void returnResponse(HttpServletRequest req,
			HttpServletResponse resp, int status, JSONObject respJSON)
			throws IOException {
		resp.setContentType("application/json");
		resp.addHeader("Content-Type","application/json");
		resp.setStatus(status);
		resp.getWriter().write(respJSON.toString());
		resp.getWriter().flush();
		// Closing the writer ends the response, so nothing more can be written to resp after this
		// call.
		resp.getWriter().close();
	}

}
