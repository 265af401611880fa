/*
 * Delegate that opens the web services view and passes it the element last selected, for example a
 * project, so the view can list that project's annotated web service types. selectionChanged
 * stores the first selected element, and run shows the view and calls setInput with it.
 */
package com.selnovia.reportaspot.flow.views.action;

import com.selnovia.reportaspot.flow.views.views.ShowWebservices;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class ShowWebservicesAction implements IViewActionDelegate {
	private IAdaptable element;

	protected boolean isEnabled(IStructuredSelection sel) {
		Object o = sel.getFirstElement();
		element = (IAdaptable) o;
		return true;
	}

	private void displayView() {
		try {
			ShowWebservices webservicesView = (ShowWebservices) PlatformUI
					.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView(ShowWebservices.ID);
			// The view ignores inputs that are not IAdaptable and scans only IProject inputs for
			// rows.
			webservicesView.setInput(element);
		} catch (PartInitException pie) {

		}
	}

	public void run(IAction action) {
		displayView();
	}

	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			isEnabled((IStructuredSelection) sel);
		}
	}

	public void init(IViewPart view) {
	}
}
