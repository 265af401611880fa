/*
 * Builds an Eclipse view whose table lists, for a Java project, the classes carrying a
 * SelnoviaEvent annotation, the event each one handles and the SelnoviaRoute class that shares
 * that event. createPartControl creates the table, its sortable columns, the two open-in-editor
 * actions and the context menu, and must run before setInput or updateInput, since both use
 * mainViewer. setInput stores the element, and setInternalInput scans the project's source
 * packages into three maps and turns the workflow map into SelnoviaWorkflowData rows. updateInput
 * rescans only when it is given the project already shown.
 */
package com.selnovia.reportaspot.flow.views.views;

import com.selnovia.reportaspot.flow.views.action.OpenRouteInJavaEditorAction;
import com.selnovia.reportaspot.flow.views.action.OpenWorkflowInJavaEditorAction;
import com.selnovia.reportaspot.flow.views.provider.SelnoviaWorkflowData;
import com.selnovia.reportaspot.flow.views.provider.SelnoviaWorkflowsContentProvider;
import com.selnovia.reportaspot.flow.views.provider.SelnoviaWorkflowsLabelProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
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
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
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

/**
 * View listing the Selnovia workflow classes of a Java project together with
 * their event types and the matching route classes.
 */

public class ShowSelnoviaWorkflows extends ViewPart implements ISelectionListener,
		ISelectionChangedListener {


	public ShowSelnoviaWorkflows() {
	}

	/**
	 * Installed as the viewer's sorter; a header click only changes the table's sort column and
	 * direction, and the refresh that follows makes the viewer run compare again.
	 */
	class NameSorter extends ViewerSorter {
		/**
		 * Orders the rows by the text of the table's sort column, the first column while none is
		 * set, and reverses the order while the sort direction is down.
		 */
		@Override
		public int compare(Viewer viewer, Object e1, Object e2) {
			Table table = ((TableViewer) viewer).getTable();
			// indexOf gives the column's position, which is also the index the label provider uses
			// for that column's text.
			int column = table.getSortColumn() == null ? 0 : table.indexOf(table.getSortColumn());
			ITableLabelProvider labels = (ITableLabelProvider) ((TableViewer) viewer).getLabelProvider();
			String text1 = labels.getColumnText(e1, column);
			String text2 = labels.getColumnText(e2, column);
			// Null text becomes an empty string, so the comparator never receives null.
			int result = getComparator().compare(text1 == null ? "" : text1, text2 == null ? "" : text2);
			// With direction DOWN a result of -3 for rows A and B becomes 3, which puts B before
			// A.
			return table.getSortDirection() == SWT.DOWN ? -result : result;
		}
	}


	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		splitter = new SashForm(parent, SWT.NONE);
		createShowSelnoviaWorkflowViewer(splitter);

		// The actions must exist before any double-click or context menu, because both run or add
		// them; they are read only when those events fire.
		createActions();
		hookContextMenu();
		fillActionBars();

		// The context menu listener reads the selection through
		// getViewSite().getSelectionProvider(), so the table must be registered here for that menu
		// to see its rows.
		getSite().setSelectionProvider(mainViewer);

		// SWT.NONE is not VERTICAL, so the sash starts out horizontal.
		setOrientation(SWT.NONE);

		setContentDescription("Right-click a project to show all selnovia workflows");
	}

	public void setOrientation(int orientation) {
		// Any value other than VERTICAL, including SWT.NONE, becomes HORIZONTAL, so the sash only
		// ever takes one of these two orientations.
		if (orientation != SWT.VERTICAL) {
			orientation = SWT.HORIZONTAL;
		}
		splitter.setOrientation(orientation);
	}

	private void createActions() {
		javaWorkflowEditorAction = new OpenWorkflowInJavaEditorAction();
		// Each action listens to the viewer's selection, so when it runs it works on the selected
		// row.
		mainViewer.addSelectionChangedListener(javaWorkflowEditorAction);

		javaRouteEditorAction = new OpenRouteInJavaEditorAction();
		mainViewer.addSelectionChangedListener(javaRouteEditorAction);
	}

	private void fillActionBars() {
	}
	
	private void createShowSelnoviaWorkflowViewer(Composite parent) {
		mainViewer = new TableViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.FULL_SELECTION | SWT.BORDER);
		// The sorter is created here but set only after the providers, since compare reads the
		// label provider.
		viewSorter = new NameSorter();
		createShowSelnoviaWorkflowsColumns();
		mainViewer.setContentProvider(new SelnoviaWorkflowsContentProvider());
		mainViewer.setLabelProvider(new SelnoviaWorkflowsLabelProvider());
		mainViewer.setSorter(viewSorter);
		// Double-clicking a row opens the route class, not the workflow class.
		mainViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				javaRouteEditorAction.run();
			}
		});
	}

	private void createShowSelnoviaWorkflowsColumns() {

		final Table table = mainViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		String[] title = { "Workflow Class Name", "Event Type", "Route Class Name" };
		// Titles and widths are matched by index, so both arrays must stay the same length; the
		// loop runs over title.length.
		int[] bound = { 200, 150, 300 };

		for (int i = 0; i < title.length; i++) {
			final TableViewerColumn column = new TableViewerColumn(mainViewer,
					SWT.NONE);
			column.getColumn().setText(title[i]);
			column.getColumn().setWidth(bound[i]);
			column.getColumn().setResizable(true);
			column
					.getColumn()
					.addSelectionListener(
							new SelectionAdapter() {
								public void widgetSelected(SelectionEvent e) {
									// set the sort column to the newColumn
									if (column.getColumn().equals(
											table.getSortColumn())) {
										int dir = table.getSortDirection();
										if (dir == SWT.UP) {
											table.setSortDirection(SWT.DOWN);
										} else {
											table.setSortDirection(SWT.UP);
										}
									} else {
										table.setSortColumn(column.getColumn());
									}
									// refresh
									mainViewer.refresh();
								}
							});
		}

		// No sort column is set yet, so rows start in ascending order of the first column, because
		// NameSorter falls back to column 0.
		table.setSortDirection(SWT.UP);

	}

	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied each time it opens, so fillContextMenu can add the two actions again
		// without duplicates.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				ISelectionProvider selectP = getViewSite()
						.getSelectionProvider();
				ISelection selection = selectP.getSelection();
				// With no row selected, the menu opens empty.
				if (!selection.isEmpty()) {
					fillContextMenu(manager);
				}
			}
		});
		Menu menu = menuMgr.createContextMenu(mainViewer.getControl());
		mainViewer.getControl().setMenu(menu);
		// Registering the menu with the site lets other contributions be added to it under this
		// viewer.
		getSite().registerContextMenu(menuMgr, mainViewer);
	}

	private void fillLocalPullDown(IMenuManager manager) {
	}

	private void fillContextMenu(IMenuManager manager) {
		manager.add(javaWorkflowEditorAction);
		manager.add(javaRouteEditorAction);
	}

	private void fillLocalToolBar(IToolBarManager manager) {
	}

	/**
	 * Opens a modal information dialog on the view's shell; the scan uses it to report a
	 * CoreException.
	 */
	private void showMessage(String message) {
		MessageDialog.openInformation(mainViewer.getControl().getShell(),
				"Show selnovia workflows", message);
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		mainViewer.getControl().setFocus();
	}

	public void selectionChanged(SelectionChangedEvent event) {
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
	}

	/**
	 * Input that is not IAdaptable is ignored, and the table keeps its current rows.
	 */
	public void setInput(Object input) {
		if (input instanceof IAdaptable) {
			element = (IAdaptable) input;
			setInternalInput();
		}
	}

	public void updateInput(Object input) {
		// Both objects must be projects at the same filesystem location; any other input is
		// ignored, including every input before setInput has stored a project.
		if (input instanceof IProject && element instanceof IProject &&
			((IProject) input).getLocation().equals(((IProject)element).getLocation())) {
			setInternalInput();
		}
	}

	/**
	 * Rebuilds every row from scratch on each call: it reads the annotations of all types in all
	 * source compilation units, collects them into the maps, and then creates one row per workflow
	 * event, joining in the route class through the shared event key.
	 */
	public void setInternalInput() {
		List<SelnoviaWorkflowData> selnoviaWorkflowDatas = new ArrayList<SelnoviaWorkflowData>();
			// workflowClassMap and routeClassMap map an event remainder to a simple class name,
			// and classPathMap maps a simple class name to the type's resource path; a later entry
			// with the same key replaces the earlier one.
			Map<String, String> workflowClassMap = new HashMap<String, String>();
			Map<String, String> routeClassMap = new HashMap<String, String>();
			Map<String, IPath> classPathMap = new HashMap<String, IPath>();

		if (element instanceof IProject) {
			IProject project = (IProject) element;

			try {
				if (project.isNatureEnabled(JavaCore.NATURE_ID)) {

					// The description is set to the project name before scanning, so it stays even
					// if the scan then fails.
					setContentDescription("project: " + project.getName());

					final IJavaProject javaProject = JavaCore.create(project);
					IPackageFragment[] packages = javaProject
							.getPackageFragments();
					for (IPackageFragment mypackage : packages) {
						// Only source package fragments are scanned; binary fragments from
						// libraries are skipped.
						if (mypackage.getKind() == IPackageFragmentRoot.K_SOURCE) {
							for (ICompilationUnit unit : mypackage
									.getCompilationUnits()) {

								// Type
								for (IType type : unit.getAllTypes()) {
									IAnnotation eventSelnoviaAnnotation = type
											.getAnnotation("SelnoviaEvent");
									IAnnotation routeSelnoviaAnnotation = type
											.getAnnotation("SelnoviaRoute");
									boolean routeMap = false;
									boolean eventMap = false;
									IMemberValuePair[] memberValuePairs = null;

									// A missing annotation still yields a handle; reading its
									// members throws, which falls back to the route annotation.
									if (eventSelnoviaAnnotation != null) {
										try {
											memberValuePairs = eventSelnoviaAnnotation
													.getMemberValuePairs();
											eventMap = true;
										} catch (JavaModelException e) {
											if (routeSelnoviaAnnotation != null) {
												try {
													memberValuePairs = routeSelnoviaAnnotation
															.getMemberValuePairs();
													routeMap = true;
												} catch (JavaModelException e1) {
												}
											}
										}
									}

									// An event value may be an array or a single string; every
									// event in either form maps to this class, so one workflow
									// class can produce several rows.
									if (eventMap) {
										for (IMemberValuePair iMemberValuePair : memberValuePairs) {
											if (iMemberValuePair.getMemberName()
													.equalsIgnoreCase("event")) {
												if (iMemberValuePair.getValue() instanceof Object[]) {
													Object[] objs = (Object[]) iMemberValuePair
															.getValue();
													for (Object o : objs) {
														String event = (String) o;
														// Keys are the event string without its 22-character
														// "SelnoviaConnectEvents." prefix, and route classes are
														// matched against workflows on that remainder.
														workflowClassMap
																.put(
																		event
																				.substring(22),
																		type.getElementName());
													}
												} else {
													String event = (String) iMemberValuePair
															.getValue();
													workflowClassMap
															.put(
																	event
																			.substring(22),
																	type
																			.getElementName());
												}

												// The path is keyed by simple class name, so a row
												// can find it from the workflow or route class name
												// alone.
												classPathMap
														.put(
																type
																		.getElementName(),
																type.getPath());
											}
										}
									} else if (routeMap) {
										// Route events are read only as a single string, never as
										// an array.
										for (IMemberValuePair iMemberValuePair : memberValuePairs) {
											if (iMemberValuePair.getMemberName()
													.equalsIgnoreCase("event")) {
												String event = (String) iMemberValuePair
														.getValue();
												routeClassMap.put(event
														.substring(22), type
														.getElementName());
												classPathMap.put(type
														.getElementName(), type
														.getPath());
											}

										}
									}
								}

							}
						}
					} // end of package fragment loop

					// -- Put selnoviaWorkflowDatas into ArrayList
					Iterator<Map.Entry<String, String>> it = workflowClassMap.entrySet().iterator();
					// Produces one row per distinct event remainder; the order follows HashMap
					// iteration until the sorter reorders the rows.
					while (it.hasNext()) {
						Map.Entry<String, String> pairs = it
								.next();
						SelnoviaWorkflowData selnoviaWorkflowData = new SelnoviaWorkflowData();
						selnoviaWorkflowData.setEventType(pairs.getKey());
						selnoviaWorkflowData.setWorkflowClassName(pairs.getValue());
						selnoviaWorkflowData.setWorkflowClassPath(classPathMap
								.get(pairs.getValue()));
						// When no route class has the same event, the row's route name and path
						// stay unset.
						if (routeClassMap != null
								&& routeClassMap.get(pairs.getKey()) != null) {
							selnoviaWorkflowData.setRouteClassName(routeClassMap
									.get(pairs.getKey()));
							selnoviaWorkflowData.setRouteClassPath(classPathMap
									.get(routeClassMap.get(pairs.getKey())));
						}
						selnoviaWorkflowDatas.add(selnoviaWorkflowData);
					}
				}
			} catch (CoreException e) {
				showMessage(e.getMessage());
			}
		} else if (!(element instanceof IPackageFragment)) {
			if (element instanceof ICompilationUnit) {
			}
		}

		// Any other input type, a non-Java project or a CoreException leaves the list empty, which
		// clears the table; a CoreException is also shown to the user.
		mainViewer.setInput(selnoviaWorkflowDatas);
		// setInput hands the new list to the content provider, and refresh redraws the rows
		// through the sorter.
		mainViewer.refresh();
	}

	private TableViewer mainViewer;
	private NameSorter viewSorter;
	private SashForm splitter;
	public static final String ID = "com.selnovia.reportaspot.flow.views.views.ShowSelnoviaWorkflows";
	public static final String PREF_ORIENTATION = "com.selnovia.reportaspot.flows.views.prefs.ShowSelnoviaWorkflows";

	/**
	 * Both actions are created in createActions and shared by the context menu and the
	 * double-click listener.
	 */
	private BaseSelectionListenerAction javaWorkflowEditorAction;
	private BaseSelectionListenerAction javaRouteEditorAction;

	/**
	 * The last adaptable passed to setInput; setInternalInput scans it, and updateInput compares
	 * new input against it.
	 */
	private IAdaptable element;
}
