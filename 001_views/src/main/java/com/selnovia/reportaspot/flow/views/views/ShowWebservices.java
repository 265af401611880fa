/*
 * Shows a one-column table of web service names found in a workspace Java project and opens the
 * matching type's file on double-click or from the context menu. setInput or updateInput store or
 * match the project, then setInternalInput scans every source package's compilation units, reads
 * each type's WebService annotation and fills the table with WebserviceData rows.
 * createPartControl must run first, since setInternalInput and the other methods use mainViewer,
 * and it builds the viewer before the action and menu that reference it. The open action listens
 * to the viewer's selection, so its run acts on the row currently selected.
 */
package com.selnovia.reportaspot.flow.views.views;

import com.selnovia.reportaspot.flow.views.action.OpenWebserviceInJavaEditorAction;
import com.selnovia.reportaspot.flow.views.provider.WebserviceData;
import com.selnovia.reportaspot.flow.views.provider.WebservicesContentProvider;
import com.selnovia.reportaspot.flow.views.provider.WebservicesLabelProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMemberValuePair;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.BaseSelectionListenerAction;
import org.eclipse.ui.part.ViewPart;

public class ShowWebservices extends ViewPart implements ISelectionListener,
		ISelectionChangedListener {
	/**
	 * Id that ShowWebservicesAction passes to showView to open this view.
	 */
	public static final String ID = "com.selnovia.reportaspot.flow.views.views.ShowWebservices";

	private SashForm splitter;
	private TableViewer mainViewer;
	private NameSorter viewSorter;

	private BaseSelectionListenerAction javaWebserviceEditorAction;

	/**
	 * Input last accepted by setInput; setInternalInput and updateInput read it, and only an
	 * IProject yields rows.
	 */
	private IAdaptable element;

	/**
	 * The ViewSorter is used to organize the content of the table, in our case
	 * we want the elements ordered alphabetically
	 */
	class NameSorter extends ViewerSorter {
		/**
		 * Orders the rows by webservice name, reversed while the table's sort direction is down.
		 */
		@Override
		public int compare(Viewer viewer, Object e1, Object e2) {
			// Names are compared with the sorter's default string comparator; the sign is then
			// flipped for DOWN, so a pair that gives -1 ascending gives 1.
			int result = getComparator().compare(((WebserviceData) e1).getWebserviceName(),
					((WebserviceData) e2).getWebserviceName());
			return ((TableViewer) viewer).getTable().getSortDirection() == SWT.DOWN ? -result : result;
		}
	}

	public ShowWebservices() {
		super();
	}

	public void createPartControl(Composite parent) {
		// Create the splitter and its controls
		splitter = new SashForm(parent, SWT.NONE);
		// The viewer must exist before createActions and hookContextMenu, which both attach to
		// mainViewer.
		createShowWebservicesViewer(splitter);

		createActions();
		hookContextMenu();
		fillActionBars();

		// The context menu listener reads the selection through the site's selection provider, so
		// publishing the viewer here decides whether the menu gets filled.
		getSite().setSelectionProvider(mainViewer);
		// SWT.NONE is neither VERTICAL nor HORIZONTAL, so this sets the default horizontal split.
		setOrientation(SWT.NONE);

		setContentDescription("Right-click a project to show all webservices");
	}

	public void setOrientation(int orientation) {
		if (orientation == SWT.VERTICAL || orientation == SWT.HORIZONTAL) {
			splitter.setOrientation(orientation);
		} else {
			// Any bogus orientation value will reset the view to the default
			splitter.setOrientation(SWT.HORIZONTAL);
		}
	}

	/**
	 * This creates the actions for the context popup menu
	 */
	private void createActions() {
		javaWebserviceEditorAction = new OpenWebserviceInJavaEditorAction();
		// Registering the action as a selection listener keeps its structured selection in step
		// with the table, which its run reads.
		mainViewer.addSelectionChangedListener(javaWebserviceEditorAction);
	}

	private void fillActionBars() {
	}

	private void createShowWebservicesViewer(Composite parent) {
		mainViewer = new TableViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.FULL_SELECTION | SWT.BORDER);

		viewSorter = new NameSorter();

		createShowWebservicesColumns();

		mainViewer.setContentProvider(new WebservicesContentProvider());
		mainViewer.setLabelProvider(new WebservicesLabelProvider());
		// NameSorter orders by webservice name in the table's sort direction.
		mainViewer.setSorter(viewSorter);

		// The field javaWebserviceEditorAction is read only when a double-click happens, after
		// createActions has assigned it, and run uses the row the action last saw selected.
		mainViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				javaWebserviceEditorAction.run();
			}
		});
	}

	private void createShowWebservicesColumns() {
		// Create the table columns to display in the viewer
		Table table = mainViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// Titles and bounds are parallel arrays indexed together by the loop, so a new column
		// needs an entry in both.
		String[] titles = { "Webservice Name" };
		int[] bounds = { 200 };

		for (int i = 0; i < titles.length; i++) {
			final TableViewerColumn column = new TableViewerColumn(mainViewer,
					SWT.NONE);
			column.getColumn().setText(titles[i]);
			column.getColumn().setWidth(bounds[i]);
			column.getColumn().setResizable(true);

			column.getColumn().addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					// Clicking the current sort column toggles the direction; clicking another
					// column only makes it the sort column and keeps the direction. For example,
					// the first click on the name header leaves UP (ascending), the second sets
					// DOWN (descending), the third UP again.
					if (column.getColumn().equals(table.getSortColumn())) {
						int direction = table.getSortDirection();
						if (direction == SWT.UP)
							table.setSortDirection(SWT.DOWN);
						else
							table.setSortDirection(SWT.UP);
					} else
						table.setSortColumn(column.getColumn());
					// Refreshing reruns NameSorter, which reads the new direction.
					mainViewer.refresh();
				}
			});
		}
		// Starts ascending; no sort column is set until a header is clicked, but NameSorter reads
		// only the direction, so rows are sorted from the start.
		table.setSortDirection(SWT.UP);
	}

	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is cleared before each display, so menuAboutToShow rebuilds it every time and
		// an empty selection leaves it blank.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				ISelection s = getViewSite().getSelectionProvider()
						.getSelection();

				if (!s.isEmpty()) {
					fillContextMenu(manager);
				}
			}
		});
		Menu menu = menuMgr.createContextMenu(mainViewer.getControl());
		mainViewer.getControl().setMenu(menu);
		// Registering with the site lets other workbench contributions add items to this popup
		// menu.
		getSite().registerContextMenu(menuMgr, mainViewer);
	}

	private void fillLocalPullDown(IMenuManager manager) {

	}

	private void fillContextMenu(IMenuManager manager) {
		manager.add(javaWebserviceEditorAction);
	}

	private void fillLocalToolBar(IToolBarManager manager) {
	}

	private void showMessage(String message) {
		MessageDialog.openInformation(mainViewer.getControl().getShell(),
				"Show webservices", message);
	}

	@Override
	public void setFocus() {
		mainViewer.getControl().setFocus();
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {

	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {

	}

	/**
	 * Non-IAdaptable inputs, including null, are ignored and leave the current element and table
	 * unchanged.
	 */
	public void setInput(Object input) {
		if (input instanceof IAdaptable) {
			element = (IAdaptable) input;
			setInternalInput();
		}
	}

	public void updateInput(Object input) {
		// Reloads only when input is the project currently shown, matched by file-system location;
		// other inputs are ignored.
		if (input instanceof IProject && element instanceof IProject) {
			if (((IProject) input).getLocation().equals(
					((IProject) element).getLocation())) {
				setInternalInput();
			}
		}
	}

	/**
	 * Rebuilds the table from element on each call, always replacing the viewer input with a new
	 * list; package fragments, compilation units, other element types and null give an empty
	 * table.
	 */
	public void setInternalInput() {
		List<WebserviceData> webserviceDatas = new ArrayList<WebserviceData>();

		if (element instanceof IProject) {
			// Get the project
			IProject project = (IProject) element;

			// Check if it is a Java project
			try {
				// A closed or missing project throws CoreException here, which is shown to the user;
				// both that and a non-Java project leave the old description and an empty table.
				if (project.isNatureEnabled(JavaCore.NATURE_ID)) {
					// The description changes only for Java projects, after the nature check
					// succeeds.
					setContentDescription("project: " + project.getName());

					IJavaProject javaProject = JavaCore.create(project);

					IPackageFragment[] packages = javaProject
							.getPackageFragments();
					for (IPackageFragment mypackage : packages) {
						// Package fragments include all packages in the
						// classpath
						// We will only look at the package from the source
						// folder
						// K_BINARY would include also included JARS, e.g.
						// rt.jar
						if (mypackage.getKind() == IPackageFragmentRoot.K_SOURCE) {
							for (ICompilationUnit unit : mypackage
									.getCompilationUnits()) {
								// getAllTypes includes nested types, so an annotated inner type
								// gets its own row with the same file path as its enclosing type.
								for (IType type : unit.getAllTypes()) {
									IAnnotation webserviceAnnotation = type
											.getAnnotation("WebService");
									IMemberValuePair[] memberValuePairs = null;
									// Types without the annotation fail here and are skipped
									try {
										memberValuePairs = webserviceAnnotation
												.getMemberValuePairs();
										WebserviceData webserviceData = new WebserviceData();
										// One row is added per member named name in any letter
										// case; an annotation without a name member adds no row,
										// so that type is not listed.
										for (IMemberValuePair iMemberValuePair : memberValuePairs) {
											if (iMemberValuePair.getMemberName()
													.equalsIgnoreCase("name")) {
												String webserviceName = (String) iMemberValuePair
														.getValue();
												webserviceData
														.setWebserviceName(webserviceName);
												// The type's path is the workspace path of its file,
												// which OpenWebserviceInJavaEditorAction resolves
												// with getFile.
												webserviceData
														.setWebserviceClassPath(type
																.getPath());
												webserviceDatas.add(webserviceData);
											}
										}
									} catch (JavaModelException e) {
									}
								}
							}
						}
					}
				}
			} catch (CoreException e) {
				showMessage(e.getMessage());
			}
		} else if (element instanceof IPackageFragment) {
		} else if (element instanceof ICompilationUnit) {
		}

		// Setting a new list and refreshing replaces the previous rows even when the scan finds
		// nothing.
		mainViewer.setInput(webserviceDatas);
		mainViewer.refresh();
	}
}
