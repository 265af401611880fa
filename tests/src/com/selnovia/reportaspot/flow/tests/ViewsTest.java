/*
 * Checks the Webservices and Selnovia Workflows views in the running workbench. Each test builds a
 * Java project of annotated classes with TestProjects, runs a show action on it, and then reads
 * the table rows or clicks the view's context menu. Rows are compared as sets wherever the order
 * is not under test; only the sorting case depends on row order. Editors are closed after each
 * test, so activeEditorFile sees only what the current test opened.
 */
package com.selnovia.reportaspot.flow.tests;

import static com.selnovia.reportaspot.flow.tests.TestProjects.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selnovia.reportaspot.flow.views.action.ShowSelnoviaWorkflowsAction;
import com.selnovia.reportaspot.flow.views.action.ShowWebservicesAction;
import com.selnovia.reportaspot.flow.views.views.ShowSelnoviaWorkflows;
import com.selnovia.reportaspot.flow.views.views.ShowWebservices;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableColumn;
import org.junit.After;
import org.junit.Test;

/**
 * The two views as the project context menu opens them, and their open-in-editor actions.
 */
public class ViewsTest {
	/**
	 * Shared by both workflow setups, so the same annotation text is written each time.
	 */
	private static final String PAYMENT_EVENT = "@SelnoviaEvent(event = SelnoviaConnectEvents.CONNECT_CREATE_PAYMENT)";

	@After
	public void closeEditors() {
		// Passing false closes without asking to save.
		page().closeAllEditors(false);
	}

	private IProject webserviceProject() throws Exception {
		IProject project = createProject("webservices", true);
		// The row shows the name given in @WebService, not the class name.
		createClass(project, "AlphaService", "@WebService(name = \"Alpha\")");
		createClass(project, "BetaService", "@WebService(name = \"Beta\")");
		// A class without the annotation must give no row.
		createClass(project, "Plain", null);
		return project;
	}

	@Test
	public void showWebservicesListsTheAnnotatedNames() throws Exception {
		runOn(new ShowWebservicesAction(), webserviceProject());
		// Compared as sets, because the test fixes no row order.
		assertEquals(new HashSet<List<String>>(Arrays.asList(Arrays.asList("Alpha"), Arrays.asList("Beta"))),
				new HashSet<List<String>>(rows(ShowWebservices.ID)));
	}

	@Test
	public void openInJavaEditorOpensTheWebserviceClass() throws Exception {
		IProject project = webserviceProject();
		runOn(new ShowWebservicesAction(), project);
		clickContextMenu(ShowWebservices.ID, "Beta", "Open in java editor");
		// The row labelled "Beta" must lead back to the class that declares that name,
		// BetaService.java.
		assertEquals(project.getFile("src/main/java/p/BetaService.java"), activeEditorFile());
	}

	@Test
	public void inputOtherThanAJavaProjectEmptiesTheTable() throws Exception {
		ShowWebservicesAction action = new ShowWebservicesAction();
		IProject project = webserviceProject();
		runOn(action, project);
		// A project without the Java nature empties the table instead of keeping the earlier rows.
		runOn(action, createProject("plain", false));
		assertEquals(0, rows(ShowWebservices.ID).size());

		runOn(action, project);
		// Running the same action again on the Java project fills the table back to two rows.
		assertEquals(2, rows(ShowWebservices.ID).size());
		// A folder, even inside the Java project, also empties the table.
		runOn(action, project.getFolder("src"));
		assertEquals(0, rows(ShowWebservices.ID).size());
	}

	private IProject workflowProject() throws Exception {
		IProject project = createProject("workflows", true);
		createClass(project, "PaymentWorkflow", PAYMENT_EVENT);
		createClass(project, "PaymentRoute", "@SelnoviaRoute(event = SelnoviaConnectEvents.CONNECT_CREATE_PAYMENT)");
		// This workflow has no route with its event, so its route cell is empty.
		createClass(project, "OutageWorkflow", "@SelnoviaEvent(event = SelnoviaConnectEvents.CONNECT_SEARCH_OUTAGE)");
		return project;
	}

	@Test
	public void showWorkflowsListsEachEventWithItsRoute() throws Exception {
		runOn(new ShowSelnoviaWorkflowsAction(), workflowProject());
		// Columns are workflow class, event name and route class; the route is matched to the
		// workflow by event.
		assertEquals(new HashSet<List<String>>(Arrays.asList(
				Arrays.asList("PaymentWorkflow", "CONNECT_CREATE_PAYMENT", "PaymentRoute"),
				Arrays.asList("OutageWorkflow", "CONNECT_SEARCH_OUTAGE", ""))),
				new HashSet<List<String>>(rows(ShowSelnoviaWorkflows.ID)));
	}

	@Test
	public void openWorkflowAndRouteOpenTheirClasses() throws Exception {
		IProject project = workflowProject();
		runOn(new ShowSelnoviaWorkflowsAction(), project);
		clickContextMenu(ShowSelnoviaWorkflows.ID, "OutageWorkflow", "Open route in java editor");
		// The first click is on a row with no route: it must open nothing and throw nothing, since
		// clickContextMenu rethrows exceptions from the action.
		assertNull(activeEditorFile());
		clickContextMenu(ShowSelnoviaWorkflows.ID, "PaymentWorkflow", "Open workflow in java editor");
		assertEquals(project.getFile("src/main/java/p/PaymentWorkflow.java"), activeEditorFile());
		clickContextMenu(ShowSelnoviaWorkflows.ID, "PaymentWorkflow", "Open route in java editor");
		assertEquals(project.getFile("src/main/java/p/PaymentRoute.java"), activeEditorFile());
	}

	@Test
	public void headerClicksSortByThatColumnAndThenReverse() throws Exception {
		runOn(new ShowSelnoviaWorkflowsAction(), workflowProject());
		TableColumn eventType = viewer(ShowSelnoviaWorkflows.ID).getTable().getColumn(1);
		// The first click sorts ascending by event name: CONNECT_CREATE_PAYMENT comes before
		// CONNECT_SEARCH_OUTAGE, because C sorts before S.
		eventType.notifyListeners(SWT.Selection, new Event());
		assertEquals("CONNECT_CREATE_PAYMENT", rows(ShowSelnoviaWorkflows.ID).get(0).get(1));
		// A second click on the same header reverses the order, so the outage event comes first.
		eventType.notifyListeners(SWT.Selection, new Event());
		assertEquals("CONNECT_SEARCH_OUTAGE", rows(ShowSelnoviaWorkflows.ID).get(0).get(1));
	}

	@Test
	public void updateInputReloadsOnlyTheProjectShown() throws Exception {
		IProject project = createProject("workflows", true);
		createClass(project, "PaymentWorkflow", PAYMENT_EVENT);
		runOn(new ShowSelnoviaWorkflowsAction(), project);
		// Added after the view was filled, so the table still shows one row until a reload.
		createClass(project, "OutageWorkflow", "@SelnoviaEvent(event = SelnoviaConnectEvents.CONNECT_SEARCH_OUTAGE)");
		ShowSelnoviaWorkflows view = (ShowSelnoviaWorkflows) page().findView(ShowSelnoviaWorkflows.ID);

		// The other project has no classes; the count staying at one shows that a project not on
		// display leaves the table unchanged.
		view.updateInput(createProject("other", true));
		assertEquals(1, rows(ShowSelnoviaWorkflows.ID).size());
		// The shown project is reloaded and now includes the class added later.
		view.updateInput(project);
		assertEquals(2, rows(ShowSelnoviaWorkflows.ID).size());
	}
}
