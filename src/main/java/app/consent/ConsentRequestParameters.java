/*
 * Immutable consent request settings created only through Builder, which copies its three fields
 * into the new object. Of those fields, only the debug identifier has a setter on Builder, so a
 * built instance carries null consent settings and false for under-age tagging.
 */
package app.consent;

public class ConsentRequestParameters {
    private final ConsentSettings consentSettings;
    private final String debugIdentifier;
    private final boolean tagForUnderAge;

    private ConsentRequestParameters(Builder builder) {
        this.tagForUnderAge = builder.tagForUnderAge;
        this.debugIdentifier = builder.debugIdentifier;
        this.consentSettings = builder.consentSettings;
    }

    public ConsentSettings getConsentSettings() {
        return this.consentSettings;
    }

    public boolean isTagForUnderAge() {
        return this.tagForUnderAge;
    }

    public final String getDebugIdentifier() {
        return this.debugIdentifier;
    }

    public static final class Builder {
        private ConsentSettings consentSettings;
        private String debugIdentifier;
        private boolean tagForUnderAge;

        public Builder setDebugIdentifier(String identifier) {
            this.debugIdentifier = identifier;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}
