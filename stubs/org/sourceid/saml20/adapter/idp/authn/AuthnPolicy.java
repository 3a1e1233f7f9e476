// Stand-in for the identity provider server's adapter SDK.
package org.sourceid.saml20.adapter.idp.authn;

public class AuthnPolicy {
}
