package com.selnovia.reportaspot.flow.views.provider;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Gives the rows of the workflows table: the view's input is a List of SelnoviaWorkflowData.
 */
public class SelnoviaWorkflowsContentProvider extends ArrayContentProvider {
}
