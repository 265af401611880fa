/*
 * Drives the Create Workflow wizard through a non-blocking WizardDialog, filling the page widgets
 * directly as a user would, and checks what Finish writes. The wizard is created from the
 * workbench's new-wizard registry, so the test also depends on its registration there. Page fields
 * are found by walking the page composite's children in creation order, which ties these tests to
 * the layout of SelnoviaCreateWorkflowPage. Generated files are read back through
 * CodeGeneratorTest.parsed, and the workflows view is checked for the new row.
 */
package com.selnovia.reportaspot.flow.tests;

import static com.selnovia.reportaspot.flow.tests.TestProjects.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnovia.reportaspot.flow.views.action.ShowSelnoviaWorkflowsAction;
import com.selnovia.reportaspot.flow.views.views.ShowSelnoviaWorkflows;
import com.selnovia.reportaspot.flow.wizards.SelnoviaCreateWorkflowWizard;
import com.selnovia.reportaspot.flow.wizards.pages.SelnoviaCreateWorkflowPage;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

/**
 * The Create Workflow wizard in a wizard dialog, as File > New > Other opens it.
 */
public class WizardTest {
	private WizardDialog dialog;

	@After
	public void closeDialog() {
		// Closed after each test, whether it passed or failed, so no dialog stays open for the
		// next one.
		dialog.close();
		page().closeAllEditors(false);
	}

	/**
	 * Creates the wizard from its File > New entry and opens it on the selection.
	 */
	private SelnoviaCreateWorkflowWizard open(Object selected) throws Exception {
		// The registry entry is looked up by the wizard's class name; if it is not registered,
		// findWizard gives null and this line fails.
		SelnoviaCreateWorkflowWizard wizard = (SelnoviaCreateWorkflowWizard) PlatformUI.getWorkbench()
				.getNewWizardRegistry().findWizard(SelnoviaCreateWorkflowWizard.class.getName()).createWizard();
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(selected));
		dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// Non-blocking, so open returns and the test goes on driving the dialog on the same
		// thread.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return wizard;
	}

	/**
	 * The page's fields in order: container, workflow class, workflow package, route class,
	 * route package.
	 */
	private static List<Text> texts(IWizardPage page) {
		// Children come in creation order, so the five Text fields keep the page's order and the
		// index used below names each field.
		List<Text> texts = new ArrayList<Text>();
		for (Control control : ((Composite) page.getControl()).getChildren()) {
			if (control instanceof Text) {
				texts.add((Text) control);
			}
		}
		return texts;
	}

	/**
	 * Names PaymentWorkflow in com.acme.flow and PaymentRoute in com.acme.route.
	 */
	private static void namePaymentClasses(List<Text> texts) {
		// Index 0, the container, is left as the selection set it.
		texts.get(1).setText("PaymentWorkflow");
		texts.get(2).setText("com.acme.flow");
		texts.get(3).setText("PaymentRoute");
		texts.get(4).setText("com.acme.route");
	}

	/**
	 * Returns the first child of the given type, or null when there is none.
	 */
	private static Control child(IWizardPage page, Class<?> type) {
		for (Control control : ((Composite) page.getControl()).getChildren()) {
			if (type.isInstance(control)) {
				return control;
			}
		}
		return null;
	}

	@Test
	public void finishWritesTheFourClassesAndRefreshesTheWorkflowsView() throws Exception {
		// The webservice classes go in a project of this name; the assertion below needs the
		// second page to list Billing and Meter from it.
		IProject wsdl = createProject("pge-eiservices-wsdl", true);
		createClass(wsdl, "BillingService", "@WebService(name = \"Billing\")");
		createClass(wsdl, "MeterService", "@WebService(name = \"Meter\")");
		IProject project = createProject("flows", true);
		// The workflows view is opened on the still-empty project, so the row checked at the end
		// can only come from the refresh after Finish.
		runOn(new ShowSelnoviaWorkflowsAction(), project);

		// A folder selection becomes the container text as its full workspace path.
		SelnoviaCreateWorkflowWizard wizard = open(project.getFolder("src/main/java"));
		IWizardPage first = wizard.getPages()[0];
		List<Text> texts = texts(first);
		assertEquals("/flows/src/main/java", texts.get(0).getText());
		namePaymentClasses(texts);
		Combo events = (Combo) child(first, Combo.class);
		// Selects by name, because the combo's indexes depend on which events it offers.
		events.select(events.indexOf("CONNECT_CREATE_PAYMENT"));
		org.eclipse.swt.widgets.List webservices = (org.eclipse.swt.widgets.List) child(wizard.getPages()[1],
				org.eclipse.swt.widgets.List.class);
		assertEquals(new HashSet<String>(Arrays.asList("Billing", "Meter")),
				new HashSet<String>(Arrays.asList(webservices.getItems())));
		// Selecting only Billing must give a workflow with just the billing template field.
		webservices.select(webservices.indexOf("Billing"));
		assertTrue(wizard.canFinish());
		assertTrue(wizard.performFinish());

		// The route lands under the container in its package's folders, and it imports the
		// workflow because the two packages differ.
		String route = read(project.getFile("src/main/java/com/acme/route/PaymentRoute.java"));
		assertTrue(route.contains("@SelnoviaRoute(event = SelnoviaConnectEvents.CONNECT_CREATE_PAYMENT)"));
		assertTrue(route.contains("import com.acme.flow.PaymentWorkflow;"));
		String workflow = read(project.getFile("src/main/java/com/acme/flow/PaymentWorkflow.java"));
		assertTrue(workflow.contains("@SelnoviaEvent(event = SelnoviaConnectEvents.CONNECT_CREATE_PAYMENT)"));
		assertTrue(workflow.contains("billingWebserviceTemplate"));
		// The test and helper classes go under src/test/java in the workflow package plus ".test"
		// and ".test.helper".
		assertTrue(project.getFile("src/test/java/com/acme/flow/test/PaymentWorkflowTest.java").exists());
		assertTrue(project.getFile("src/test/java/com/acme/flow/test/helper/PaymentWorkflowTestHelper.java").exists());
		// The view now has exactly this one row, so Finish refreshed it.
		assertEquals(Arrays.asList(Arrays.asList("PaymentWorkflow", "CONNECT_CREATE_PAYMENT", "PaymentRoute")),
				rows(ShowSelnoviaWorkflows.ID));
	}

	@Test
	public void finishFailsWithAMessageWhenAClassCannotBeWritten() throws Exception {
		IProject project = createProject("flows", true);
		// A file named com occupies the path that the package folders need, so writing the classes
		// fails.
		project.getFile("src/main/java/com").create(new ByteArrayInputStream(new byte[0]), true, null);
		SelnoviaCreateWorkflowWizard wizard = open(project.getFolder("src/main/java"));
		namePaymentClasses(texts(wizard.getPages()[0]));

		Display display = Display.getCurrent();
		// A one-element array lets the anonymous Runnable record the dialog title.
		String[] title = new String[1];
		// Polls every 100 ms on the display for a MessageDialog shell, records its title and
		// closes it, and otherwise schedules itself again.
		Runnable closeMessage = new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.getData() instanceof MessageDialog) {
						title[0] = shell.getText();
						shell.close();
						return;
					}
				}
				display.timerExec(100, this);
			}
		};
		// performFinish blocks while its message dialog is open, so the polling timer is started
		// before the call.
		display.timerExec(100, closeMessage);
		assertFalse(wizard.performFinish());
		// A delay of -1 cancels the runnable if it is still scheduled, so it cannot run in later
		// tests.
		display.timerExec(-1, closeMessage);
		assertEquals("Create Workflow", title[0]);
	}

	private static String read(IFile file) throws Exception {
		assertTrue(file.toString(), file.exists());
		// Decodes with the file's own charset before the parse check.
		return CodeGeneratorTest.parsed(new StringBuilder(new String(file.readAllBytes(), file.getCharset())));
	}

	@Test
	public void pageIsIncompleteWithoutAClassNameOrAnExistingContainer() throws Exception {
		IProject project = createProject("flows", true);
		// With a project selected, the container text is the project's path, /flows.
		SelnoviaCreateWorkflowWizard wizard = open(project);
		SelnoviaCreateWorkflowPage first = (SelnoviaCreateWorkflowPage) wizard.getPages()[0];
		List<Text> texts = texts(first);
		texts.get(1).setText("PaymentWorkflow");
		assertFalse(first.isPageComplete());
		// The container and the workflow name pass, so the route name is the first check that
		// fails.
		assertEquals("Route class name must be specified", first.getErrorMessage());
		texts.get(3).setText("PaymentRoute");
		assertTrue(first.isPageComplete());

		// A path that does not exist fails the existence check, even though both class names are
		// now set.
		texts.get(0).setText("/flows/missing");
		assertFalse(first.isPageComplete());
		assertEquals("Container must be an existing project or folder", first.getErrorMessage());
		// With the first page incomplete, the wizard cannot finish.
		assertFalse(wizard.canFinish());
	}
}
