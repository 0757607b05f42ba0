/*
 * Holds a final reference to the FreeCollageActivity given at construction.
 */
package com.dralelix.collage.activity;

class ActivityReference {
	final FreeCollageActivity activity;
	ActivityReference(FreeCollageActivity activity) {
		this.activity = activity;
	}
}
