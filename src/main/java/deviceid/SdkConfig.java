/*
 * Holds five string settings for the SDK: ConfigBuilder collects them with chaining setters, and
 * build passes the builder to the SdkConfig constructor, which copies each value through the
 * static read helpers. Every field defaults to "", so a setting that is never set reads back as an
 * empty string, while a setter given null stores null.
 */
package deviceid;

public class SdkConfig {
    private String utdid = "";
    private String umid = "";
    private String oaid = "";
    private String appType = "";
    private String appKey = "";


    /**
     * Builds from a fresh builder, so every setting is an empty string.
     */
    public SdkConfig() {
        this(new ConfigBuilder());
    }

    public String getAppType() {
        return appType;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getOaid() {
        return oaid;
    }

    public String getUmid() {
        return umid;
    }


    public String getUtdid() {
        return utdid;
    }


    /**
     * Values are copied at construction, so later changes to the builder do not reach this config.
     */
    public SdkConfig(ConfigBuilder builder) {
        this.oaid = ConfigBuilder.readOaid(builder);
        this.umid = ConfigBuilder.readUmid(builder);
        this.utdid = ConfigBuilder.readUtdid(builder);
        this.appType = ConfigBuilder.readAppType(builder);
        this.appKey = ConfigBuilder.readAppKey(builder);
    }

    public static class ConfigBuilder {

        private String oaid = "";
        private String umid = "";
        private String utdid = "";
        private String appKey = "";
        private String appType = "";


        public static String readOaid(ConfigBuilder builder) {
            return builder.oaid;
        }

        public static String readUmid(ConfigBuilder builder) {
            return builder.umid;
        }

        public static String readUtdid(ConfigBuilder builder) {
            return builder.utdid;
        }

        public static String readAppType(ConfigBuilder builder) {
            return builder.appType;
        }

        public static String readAppKey(ConfigBuilder builder) {
            return builder.appKey;
        }


        public ConfigBuilder() {

        }

        /**
         * Each call returns a new SdkConfig holding the builder's current values.
         */
        public SdkConfig build() {
            return new SdkConfig(this);
        }


        /**
         * Each setter returns the builder so calls can be chained.
         */
        public ConfigBuilder setAppType(String appType) {
            this.appType = appType;
            return this;
        }

        public ConfigBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public ConfigBuilder setOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public ConfigBuilder setUmid(String umid) {
            this.umid = umid;
            return this;
        }

        public ConfigBuilder setUtdid(String utdid) {
            this.utdid = utdid;
            return this;
        }
    }
}
