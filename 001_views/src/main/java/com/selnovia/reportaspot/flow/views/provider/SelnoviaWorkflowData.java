/*
 * Mutable row holding one workflow's class name, event type and route class name, plus the
 * workspace paths of the workflow and route class files. The label provider shows the three names
 * as columns, and the open actions turn the two paths into files; a null route path makes the
 * route action open nothing.
 */
package com.selnovia.reportaspot.flow.views.provider;

import org.eclipse.core.runtime.IPath;

public class SelnoviaWorkflowData {
	private String workflowClassName;
	private String eventType;
	private String routeClassName;
	private IPath workflowClassPath;
	private IPath routeClassPath;

	public IPath getRouteClassPath() {
		return routeClassPath;
	}

	public void setRouteClassPath(IPath routeClassPath) {
		this.routeClassPath = routeClassPath;
	}

	public IPath getWorkflowClassPath() {
		return workflowClassPath;
	}

	public void setWorkflowClassPath(IPath workflowClassPath) {
		this.workflowClassPath = workflowClassPath;
	}

	public String getWorkflowClassName() {
		return workflowClassName;
	}

	public void setWorkflowClassName(String workflowClassName) {
		this.workflowClassName = workflowClassName;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getRouteClassName() {
		return routeClassName;
	}

	public void setRouteClassName(String routeClassName) {
		this.routeClassName = routeClassName;
	}

}
