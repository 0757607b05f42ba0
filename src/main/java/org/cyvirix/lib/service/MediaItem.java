package org.cyvirix.lib.service;

/**
 * A media entry of the photo selector. The single photo selector hands none out; the type only names
 * the parameter of a subclass callback.
 */
public class MediaItem {
}
