// Stand-in for the mediation ad SDK: options for its main ad network, held as given.
package com.bytedance.msdk.api.v2;

public class GMPangleOption {
    public boolean isPaid;
    public boolean allowShowNotify;
    public boolean allowShowPageWhenScreenLock;
    public boolean useTextureView;
    public String data;
    public String keywords;
    public int[] directDownloadNetworkTypes;

    public static class Builder {
        private final GMPangleOption option = new GMPangleOption();

        public Builder setIsPaid(boolean isPaid) {
            option.isPaid = isPaid;
            return this;
        }

        public Builder setAllowShowNotify(boolean allow) {
            option.allowShowNotify = allow;
            return this;
        }

        public Builder setAllowShowPageWhenScreenLock(boolean allow) {
            option.allowShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder setIsUseTextureView(boolean use) {
            option.useTextureView = use;
            return this;
        }

        public Builder setData(String data) {
            option.data = data;
            return this;
        }

        public Builder setKeywords(String keywords) {
            option.keywords = keywords;
            return this;
        }

        public Builder setDirectDownloadNetworkType(int... types) {
            option.directDownloadNetworkTypes = types;
            return this;
        }

        public GMPangleOption build() {
            return option;
        }
    }
}
