package com.example.installplugin;

public final class R {
    public static final class xml {
        public static int provider_install_paths = 2131951622;

        private xml() {}
    }
}
