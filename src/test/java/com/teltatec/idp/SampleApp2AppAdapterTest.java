/*
 * Tests the adapter by calling lookupAuthN with mocked servlet objects: the JSON body is fed
 * through the request's reader, and whatever the adapter writes goes into a captured writer. A
 * body with a usertoken should give SUCCESS with one userID attribute and no output. Bodies
 * without a usable usertoken should give IN_PROGRESS and a JSON prompt that carries the resume
 * path from the context.
 */
package com.teltatec.idp;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.teltatec.sdk.AuthnAdapterResponse;
import com.teltatec.sdk.AuthnAdapterResponse.AUTHN_STATUS;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.junit.Test;

public class SampleApp2AppAdapterTest {
	private final SampleApp2AppAdapter adapter = new SampleApp2AppAdapter();
	/**
	 * Replaced on every lookup call, so it holds only the latest call's output and must be read
	 * after that call returns.
	 */
	private StringWriter written;

	private AuthnAdapterResponse lookup(String body) throws Exception {
		HttpServletRequest req = mock(HttpServletRequest.class);
		HttpServletResponse resp = mock(HttpServletResponse.class);
		written = new StringWriter();
		when(req.getReader()).thenReturn(new BufferedReader(new StringReader(body)));
		when(resp.getWriter()).thenReturn(new PrintWriter(written));
		Map<String, Object> context = new HashMap<String, Object>();
		// The resumeURL in the in-progress prompt is expected to equal this context value,
		// "/resume".
		context.put("com.teltatec.adapter.input.parameter.resume.path", "/resume");
		return adapter.lookupAuthN(req, resp, context);
	}

	@Test
	public void signsInWithUsertoken() throws Exception {
		AuthnAdapterResponse response = lookup("{\"usertoken\":\"alice\"}");
		assertEquals(AUTHN_STATUS.SUCCESS, response.getAuthnStatus());
		assertEquals(Collections.singletonMap("userID", "alice"), response.getAttributeMap());
		assertEquals("", written.toString());
	}

	@Test
	public void asksForUsertokenWhenMissingOrUnreadable() throws Exception {
		// Covers an empty object, text that is not JSON and a usertoken set to JSON null, and each
		// must give the same prompt. The body is the assertion message so that a failure names its
		// input.
		for (String body : new String[] { "{}", "not json", "{\"usertoken\":null}" }) {
			assertEquals(body, AUTHN_STATUS.IN_PROGRESS, lookup(body).getAuthnStatus());
			JSONObject answer = new JSONObject(written.toString());
			assertEquals(body, "Provide usertoken", answer.getString("action"));
			assertEquals(body, "/resume", answer.getString("resumeURL"));
		}
	}

	@Test
	public void describesItselfAndLogsOut() throws Exception {
		assertEquals("Sample App2App Adapter", adapter.getAdapterDescriptor().getName());
		assertEquals(Collections.singleton("userID"), adapter.getAdapterDescriptor().getAttributeContract());
		// Logout is expected to return true even with empty identifiers and a null request and
		// response.
		assertEquals(true, adapter.logoutAuthN(new HashMap<String, Object>(), null, null, "/logout"));
	}
}
