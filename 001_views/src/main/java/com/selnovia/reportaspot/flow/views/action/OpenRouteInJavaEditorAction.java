package com.selnovia.reportaspot.flow.views.action;

import com.selnovia.reportaspot.flow.views.provider.SelnoviaWorkflowData;
import com.selnovia.reportaspot.flow.views.util.SelnoviaUIUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

/**
 * Opens the route class file of the first selected workflow row in an editor.
 */
public class OpenRouteInJavaEditorAction extends BaseSelectionListenerAction {
	public OpenRouteInJavaEditorAction() {
		super("Open route in java editor");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		IFile wsFile = null;
		IStructuredSelection selection = getStructuredSelection();
		// Only the first element is used; an empty selection, another row type or a row without a
		// route leaves wsFile null, so nothing opens.
		Object obj = selection.getFirstElement();
		if (obj instanceof SelnoviaWorkflowData && ((SelnoviaWorkflowData) obj).getRouteClassPath() != null) {
			SelnoviaWorkflowData selnoviaWorkflowData = (SelnoviaWorkflowData) obj;
			// getFile takes a workspace-relative path, so the stored route path must be one.
			wsFile = ResourcesPlugin.getWorkspace().getRoot().getFile(selnoviaWorkflowData.getRouteClassPath());
		}
		if (wsFile != null)
			SelnoviaUIUtils.openInEditor(wsFile, 0, true);
	}
}
