package com.selnovia.reportaspot.flow.views.provider;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class SelnoviaWorkflowsLabelProvider extends LabelProvider implements
		ITableLabelProvider {
	/**
	 * Columns 0, 1 and 2 show workflow class, event type and route class; any other index gives an
	 * empty string. Rows must be SelnoviaWorkflowData.
	 */
	public String getColumnText(Object obj, int index) {
		if(index == 0) {
			return ((SelnoviaWorkflowData) obj).getWorkflowClassName();
		} else if(index == 1) {
			return ((SelnoviaWorkflowData) obj).getEventType();
		} else if(index == 2) {
			return ((SelnoviaWorkflowData) obj).getRouteClassName();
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
