// Stand-in for the identity provider server's adapter SDK.
package com.teltatec.sdk;

import java.util.Map;

public class AuthnAdapterResponse {
	public enum AUTHN_STATUS { SUCCESS, IN_PROGRESS }

	private AUTHN_STATUS authnStatus;
	private Map<String, Object> attributeMap;

	public AUTHN_STATUS getAuthnStatus() {
		return authnStatus;
	}

	public void setAuthnStatus(AUTHN_STATUS authnStatus) {
		this.authnStatus = authnStatus;
	}

	public Map<String, Object> getAttributeMap() {
		return attributeMap;
	}

	public void setAttributeMap(Map<String, Object> attributeMap) {
		this.attributeMap = attributeMap;
	}
}
