/*
 * Delegate that opens the workflows view and hands it the element selected where the action was
 * invoked. selectionChanged records the first selected element on every structured selection, and
 * run later shows the view and passes that element to setInput.
 */
package com.selnovia.reportaspot.flow.views.action;

import com.selnovia.reportaspot.flow.views.views.ShowSelnoviaWorkflows;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Same as ShowWebservicesAction, but for the workflows view.
 */
public class ShowSelnoviaWorkflowsAction implements IViewActionDelegate {
	private IAdaptable element;

	/**
	 * Always reports enabled; its effect is storing the selection that displayView later hands to
	 * the view.
	 */
	protected boolean isEnabled(IStructuredSelection sel) {
		Object o = sel.getFirstElement();
		// Replaced on each structured selection; an empty selection stores null.
		element = (IAdaptable) o;
		return true;
	}

	private void displayView() {
		try {
			ShowSelnoviaWorkflows workflowsView = (ShowSelnoviaWorkflows) PlatformUI
					.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView(ShowSelnoviaWorkflows.ID);
			workflowsView.setInput(element);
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
