package com.selnovia.reportaspot.flow.views.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Workbench helpers shared by the view actions.
 */
public class SelnoviaUIUtils {

	/**
	 * Opens the file in its default editor on the active workbench page. A line above 0 is
	 * revealed; 0 opens the file as it is. The editor gets the focus when activate is true.
	 */
	public static void openInEditor(IFile file, int line, boolean activate) {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			if (line > 0) {
				IMarker marker = file.createMarker(IMarker.TEXT);
				marker.setAttribute(IMarker.LINE_NUMBER, line);
				IDE.openEditor(page, marker, activate);
				marker.delete();
			} else {
				IDE.openEditor(page, file, activate);
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
}
