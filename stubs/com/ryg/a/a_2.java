// Replacement for dynamic-load-apk's log switch (com.ryg): only the flag this app sets.
package com.ryg.a;

public class a_2 {
    /**
     * Whether the plug-in loader logs.
     */
    public static boolean a = true;
}
