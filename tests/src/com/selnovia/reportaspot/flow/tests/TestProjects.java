/*
 * Builds workspace content for the tests and drives the views from them. createProject recreates a
 * project, optionally as a Java project whose only classpath entry is src/main/java, and
 * createClass writes annotated classes under package p in it. runOn then passes a resource to a
 * context-menu action in the order the workbench uses. The view helpers find a view's TableViewer
 * through its site's selection provider, read its rows and send SWT events to its context menu,
 * while activeEditorFile reports what an action opened.
 */
package com.selnovia.reportaspot.flow.tests;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Workspace fixtures for the tests: projects with a source folder and classes, the view's
 * table rows, and its context menu as a user clicks it.
 */
public class TestProjects {

	public static IProject createProject(String name, boolean javaNature) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// An existing project of the same name is deleted with its contents, so a name reused
		// across tests always starts empty.
		if (project.exists()) {
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		if (javaNature) {
			IProjectDescription description = project.getDescription();
			// Replaces the description's natures, leaving the Java nature as the only one.
			description.setNatureIds(new String[] { JavaCore.NATURE_ID });
			project.setDescription(description, null);
			IFolder src = createFolder(project, "src/main/java");
			// The raw classpath holds only this source folder, with no library entries.
			JavaCore.create(project).setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()) },
					null);
		}
		return project;
	}

	public static IFolder createFolder(IContainer parent, String path) throws CoreException {
		IFolder folder = null;
		// Walks the segments and creates each missing folder in turn; "src/main/java" gives src,
		// then src/main, then src/main/java, and the last one is returned.
		for (String segment : path.split("/")) {
			folder = parent.getFolder(new org.eclipse.core.runtime.Path(segment));
			if (!folder.exists()) {
				folder.create(true, true, null);
			}
			parent = folder;
		}
		return folder;
	}

	/**
	 * Writes src/main/java/p/NAME.java with the annotation line (or none) above the class.
	 */
	public static IFile createClass(IProject project, String name, String annotation) throws CoreException {
		IFile file = createFolder(project, "src/main/java/p").getFile(name + ".java");
		// Example: name "Plain" with a null annotation gives "package p;\n\npublic class Plain
		// {\n}\n".
		String source = "package p;\n\n" + (annotation == null ? "" : annotation + "\n") + "public class " + name + " {\n}\n";
		// IFile.create fails if the file already exists, so each class name can be written once
		// per fresh project.
		file.create(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	/**
	 * Runs a project context-menu action as the workbench does: selectionChanged, then run.
	 */
	public static void runOn(IActionDelegate action, Object selected) {
		// A bare anonymous Action is passed as the IAction to both calls.
		IAction proxy = new org.eclipse.jface.action.Action() {
		};
		// selectionChanged comes first, so run sees the object as the current selection.
		action.selectionChanged(proxy, new StructuredSelection(selected));
		action.run(proxy);
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	public static TableViewer viewer(String viewId) {
		IViewPart view = page().findView(viewId);
		// findView returns null when the view is not open, so one of the show actions must have
		// run first; every caller in the tests does this.
		return (TableViewer) view.getSite().getSelectionProvider();
	}

	/**
	 * The table's rows as text, each row its cells.
	 */
	public static List<List<String>> rows(String viewId) {
		List<List<String>> rows = new ArrayList<List<String>>();
		TableViewer viewer = viewer(viewId);
		for (TableItem item : viewer.getTable().getItems()) {
			List<String> cells = new ArrayList<String>();
			// Every column is read, so each row list has as many cells as the table has columns,
			// including columns a label provider leaves empty.
			for (int i = 0; i < viewer.getTable().getColumnCount(); i++) {
				cells.add(item.getText(i));
			}
			rows.add(cells);
		}
		return rows;
	}

	/**
	 * Selects the row whose first cell is rowText, opens the table's context menu and clicks
	 * the item with the label; an exception that the item's action throws fails the test.
	 */
	public static void clickContextMenu(String viewId, String rowText, String label) {
		TableViewer viewer = viewer(viewId);
		for (TableItem item : viewer.getTable().getItems()) {
			// The element behind the row is selected through the viewer, so its selection
			// listeners fire; if several rows match, the last one stays selected.
			if (item.getText(0).equals(rowText)) {
				viewer.setSelection(new StructuredSelection(item.getData()));
			}
		}
		Menu menu = viewer.getTable().getMenu();
		// Sending SWT.Show gives the menu's listeners the chance to fill in its items, as opening
		// the menu would.
		menu.notifyListeners(SWT.Show, new Event());
		Consumer<RuntimeException> handler = menu.getDisplay().getRuntimeExceptionHandler();
		// Rethrowing makes an exception from the item's action reach the test instead of the
		// display's previous handler, which the finally block puts back.
		menu.getDisplay().setRuntimeExceptionHandler(e -> {
			throw e;
		});
		try {
			for (MenuItem menuItem : menu.getItems()) {
				if (menuItem.getText().equals(label)) {
					// Every item with the label gets a selection event.
					menuItem.notifyListeners(SWT.Selection, new Event());
				}
			}
		} finally {
			menu.getDisplay().setRuntimeExceptionHandler(handler);
		}
		// Hides the menu again so the next call starts from a closed menu.
		menu.notifyListeners(SWT.Hide, new Event());
	}

	public static IFile activeEditorFile() {
		IEditorPart editor = page().getActiveEditor();
		// Null when no editor is open, or when the editor input does not adapt to a workspace
		// file.
		return editor == null ? null : editor.getEditorInput().getAdapter(IFile.class);
	}
}
