/*
 * Holds one process-wide LibSquareSysConfig: the first getSquareSysConfig call creates a default
 * config unless setSquareSysConfig ran earlier, so a custom config must be set before that first
 * read.
 */
package com.dralelix.libsquare;

public class LibSquareSysConfigFactory {
	static LibSquareSysConfigFactory _instance;
	public static LibSquareSysConfigFactory getInstance(){
		if(_instance == null){
			_instance = new LibSquareSysConfigFactory();
		}
		return _instance;
	}
	
	public LibSquareSysConfigFactory(){
		
	}
	
	LibSquareSysConfig config;
	public void setSquareSysConfig(LibSquareSysConfig config){
		this.config = config;
	}
	
	public LibSquareSysConfig getSquareSysConfig(){
		if(config == null){
			config = new LibSquareSysConfig();
		}
		return this.config;
	}
}
