/*
 * Checked throwable extending Throwable directly, so catch (Exception) blocks miss it.
 */
package com.taltarix.grid;

public class TLLicenseException extends java.lang.Throwable {
	
	public TLLicenseException(){
		super();
	}
	
	public TLLicenseException(String errorMessage){
		super(errorMessage);
	}

}
