package com.selnovia.reportaspot.flow.views.provider;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class WebservicesLabelProvider extends LabelProvider implements
		ITableLabelProvider {
	/**
	 * Column 0 shows the webservice name; any other index gives an empty string. Rows must be
	 * WebserviceData.
	 */
	public String getColumnText(Object obj, int index) {
		if(index == 0) {
			return ((WebserviceData) obj).getWebserviceName();
		}
		
		return "";
	}

	public Image getColumnImage(Object obj, int index) {
		return getImage(obj);
	}

	/**
	 * No images are shown; getColumnImage delegates here.
	 */
	public Image getImage(Object obj) {
		return null;
	}
}
