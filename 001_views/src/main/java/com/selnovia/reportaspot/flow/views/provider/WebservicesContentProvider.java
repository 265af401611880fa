package com.selnovia.reportaspot.flow.views.provider;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Gives the rows of the webservices table: the view's input is a List of WebserviceData.
 */
public class WebservicesContentProvider implements IStructuredContentProvider {
	public Object[] getElements(Object input) {
		return ((List<?>) input).toArray();
	}
}
