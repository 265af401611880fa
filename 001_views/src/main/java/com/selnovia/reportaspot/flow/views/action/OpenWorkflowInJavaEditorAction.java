/*
 * Action that opens the workflow class file of the first selected SelnoviaWorkflowData row. It
 * resolves the row's stored workspace path to an IFile and passes it to
 * SelnoviaUIUtils.openInEditor with 0 and true.
 */
package com.selnovia.reportaspot.flow.views.action;

import com.selnovia.reportaspot.flow.views.provider.SelnoviaWorkflowData;
import com.selnovia.reportaspot.flow.views.util.SelnoviaUIUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

public class OpenWorkflowInJavaEditorAction extends BaseSelectionListenerAction {
	public OpenWorkflowInJavaEditorAction() {
		super("Open workflow in java editor");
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
		Object obj = selection.getFirstElement();
		// An empty selection or another row type leaves wsFile null, so nothing opens.
		if (obj instanceof SelnoviaWorkflowData) {
			SelnoviaWorkflowData selnoviaWorkflowData = (SelnoviaWorkflowData) obj;
			wsFile = ResourcesPlugin.getWorkspace().getRoot().getFile(selnoviaWorkflowData.getWorkflowClassPath());
		}
		if (wsFile != null)
			SelnoviaUIUtils.openInEditor(wsFile, 0, true);
	}
}
