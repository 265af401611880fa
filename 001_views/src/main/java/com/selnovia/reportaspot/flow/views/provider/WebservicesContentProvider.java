package com.selnovia.reportaspot.flow.views.provider;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Gives the rows of the webservices table: the view's input is a List of WebserviceData.
 */
public class WebservicesContentProvider extends ArrayContentProvider {
}
