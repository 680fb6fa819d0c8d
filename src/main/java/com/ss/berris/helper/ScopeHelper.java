package com.ss.berris.helper;

/**
 * Every value is fixed; callers get the same result on each call.
 */
public final class ScopeHelper {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {

        }

        public final boolean hasDefaultTheme() {
            return true;
        }

        public final String scopeName() {
            return "a2is";
        }

        public final String getUpdateUrl() {
            return "http://updates.example/update_a2is.json";
        }

        public final boolean displayAuthor() {
            return false;
        }
    }
}
