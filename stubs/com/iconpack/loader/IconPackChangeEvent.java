// Replacement for the icon pack loader (com.iconpack.loader): only the members this app calls.
package com.iconpack.loader;

/** Posted on the event bus when the chosen icon pack changes. */
public class IconPackChangeEvent {
}
