package com.cgs.out;

/**
 * Stand-in for the cloud-game SDK's config (com.cgs.out.CGConfig): holds the values the SDK hands it.
 */
public class CGConfig {
    public final String applicationId;
    public final String channel;
    public final String deviceId;
    public final String installId;
    public final String userId;
    public final int regionType;

    private CGConfig(Builder builder) {
        applicationId = builder.applicationId;
        channel = builder.channel;
        deviceId = builder.deviceId;
        installId = builder.installId;
        userId = builder.userId;
        regionType = builder.regionType;
    }

    public static class Builder {
        private String applicationId;
        private String channel;
        private String deviceId;
        private String installId;
        private String userId;
        private int regionType;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setInstallId(String installId) {
            this.installId = installId;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setRegionType(int regionType) {
            this.regionType = regionType;
            return this;
        }

        public CGConfig build() {
            return new CGConfig(this);
        }
    }

    @Override
    public String toString() {
        return "CGConfig{app=" + applicationId + ", channel=" + channel + ", did=" + deviceId
                + ", iid=" + installId + ", uid=" + userId + ", region=" + regionType + "}";
    }
}
