package com.ss.berris.themes;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ThemePreviewHelper {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The store preview is the theme's background image. A null theme throws before it is
         * read.
         */
        public final String getPreviewImageUrl(Theme theme) {
            Intrinsics.checkParameterIsNotNull(theme, "item");
            return theme.getBackground();
        }
    }
}
