// Stand-in for the identity provider server's adapter SDK.
package org.sourceid.saml20.adapter.idp.authn;

import java.util.Set;

import com.teltatec.sdk.IdpAuthenticationAdapterV2;
import org.sourceid.saml20.adapter.gui.AdapterConfigurationGuiDescriptor;

public class IdpAuthnAdapterDescriptor {
	private final String name;
	private final Set<String> attributeContract;

	/**
	 * Ignores the adapter, GUI and flag arguments, which the SDK class keeps.
	 */
	public IdpAuthnAdapterDescriptor(IdpAuthenticationAdapterV2 adapter, String name,
			Set<String> attributeContract, boolean supportsExtendedContract,
			AdapterConfigurationGuiDescriptor guiDescriptor, boolean supportsSetup) {
		this.name = name;
		this.attributeContract = attributeContract;
	}

	public String getName() {
		return name;
	}

	public Set<String> getAttributeContract() {
		return attributeContract;
	}
}
