/*
 * Mutable holder for photo settings: both size limits start at 960, the low-memory flag starts
 * false, and plain setters change them.
 */
package com.dralelix.libsquare;

public class LibSquareSysConfig {

	private boolean isLowMemDevice;
	private int cropPhotoMaxSize = 960;
	private int outputPhotoMaxSize = 960;
		
	public boolean isLowMemDevice() {
		return isLowMemDevice;
	}
	public void setLowMemDevice(boolean isLowMemDevice) {
		this.isLowMemDevice = isLowMemDevice;
	}
	public int getCropPhotoMaxSize() {
		return cropPhotoMaxSize;
	}
	public void setCropPhotoMaxSize(int cropPhotoMaxSize) {
		this.cropPhotoMaxSize = cropPhotoMaxSize;
	}
	public int getOutputPhotoMaxSize() {
		return outputPhotoMaxSize;
	}
	public void setOutputPhotoMaxSize(int outputPhotoMaxSize) {
		this.outputPhotoMaxSize = outputPhotoMaxSize;
	}
	
	
}
