// Stand-in for the identity provider server's adapter SDK.
package org.sourceid.saml20.adapter.conf;

public class Configuration {
}
