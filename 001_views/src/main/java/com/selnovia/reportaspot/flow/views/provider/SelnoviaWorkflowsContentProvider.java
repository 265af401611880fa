package com.selnovia.reportaspot.flow.views.provider;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Gives the rows of the workflows table: the view's input is a List of SelnoviaWorkflowData.
 */
public class SelnoviaWorkflowsContentProvider implements IStructuredContentProvider {
	public Object[] getElements(Object input) {
		return ((List<?>) input).toArray();
	}
}
