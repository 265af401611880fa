/*
 * Mutable row pairing a web service's annotation name, shown in the table and used for sorting,
 * with the workspace path of the file that declares the type.
 */
package com.selnovia.reportaspot.flow.views.provider;

import org.eclipse.core.runtime.IPath;

public class WebserviceData {
	private String webserviceName;
	private IPath webserviceClassPath;

	public IPath getWebserviceClassPath() {
		return webserviceClassPath;
	}

	public void setWebserviceClassPath(IPath webserviceClassPath) {
		this.webserviceClassPath = webserviceClassPath;
	}

	public String getWebserviceName() {
		return webserviceName;
	}

	public void setWebserviceName(String webserviceName) {
		this.webserviceName = webserviceName;
	}
}
