/*
 * Context-menu and double-click action that opens the Java file of the first selected
 * WebserviceData row in an editor. The list view registers it as a selection listener, so
 * getStructuredSelection returns the table's current row.
 */
package com.selnovia.reportaspot.flow.views.action;

import com.selnovia.reportaspot.flow.views.provider.WebserviceData;
import com.selnovia.reportaspot.flow.views.util.SelnoviaUIUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

public class OpenWebserviceInJavaEditorAction extends BaseSelectionListenerAction {
	public OpenWebserviceInJavaEditorAction() {
		super("Open in java editor");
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
		// Only the first selected element counts; an empty selection or another row type leaves
		// wsFile null, so nothing opens.
		if (obj instanceof WebserviceData) {
			WebserviceData webserviceData = (WebserviceData) obj;
			wsFile = ResourcesPlugin.getWorkspace().getRoot().getFile(webserviceData.getWebserviceClassPath());
		}
		if (wsFile != null)
			SelnoviaUIUtils.openInEditor(wsFile, 0, true);
	}
}
