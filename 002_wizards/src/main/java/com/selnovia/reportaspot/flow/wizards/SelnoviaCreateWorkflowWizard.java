/*
 * Generates the route, workflow, workflow test and test helper source files from the inputs on two
 * wizard pages, then refreshes the project and updates the Selnovia workflows view. The workbench
 * calls init before addPages, so the stored selection reaches the first page. performFinish reads
 * both pages, then calls the four generate methods in turn. Each generate method builds source
 * text with a new code generator, creates the target directory and writes one file through
 * java.io. A failed write is kept in writeError, which performFinish resets at the start of each
 * finish and checks at the end to decide whether the wizard closes.
 */
package com.selnovia.reportaspot.flow.wizards;

import com.selnovia.reportaspot.flow.views.views.ShowSelnoviaWorkflows;
import com.selnovia.reportaspot.flow.wizards.codegen.RouteClassCodeGenerator;
import com.selnovia.reportaspot.flow.wizards.codegen.WorkflowClassCodeGenerator;
import com.selnovia.reportaspot.flow.wizards.codegen.WorkflowTestClassCodeGenerator;
import com.selnovia.reportaspot.flow.wizards.codegen.WorkflowTestHelperClassCodeGenerator;
import com.selnovia.reportaspot.flow.wizards.pages.SelnoviaCreateWorkflowPage;
import com.selnovia.reportaspot.flow.wizards.pages.SelnoviaSelectWebservicePage;
import com.selnovia.reportaspot.flow.wizards.support.SelnoviaConnectEvents;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard that generates the route, workflow, workflow test and
 * workflow test helper Java classes in the selected container.
 */

public class SelnoviaCreateWorkflowWizard extends Wizard implements INewWizard {
	
	/**
	 * Wizard pages
	 */
	private SelnoviaCreateWorkflowPage createWorkflowPage;
	private SelnoviaSelectWebservicePage selectWebservicePage;
	
	/**
	 * Selected Resource
	 */
	private ISelection selection;

	/**
	 * The last error met while writing the classes of the current finish, or null while none failed.
	 */
	private IOException writeError;

	/**
	 * Constructor for SelnoviaCreateWorkflowWizard.
	 */
	public SelnoviaCreateWorkflowWizard() {
		super();
		setNeedsProgressMonitor(true);
	}
	
	/**
	 * Adding the page to the wizard.
	 */
	@Override
	public void addPages() {
		// The create page comes first and receives the selection that init stored, so init has to
		// run before this method.
		this.createWorkflowPage = new SelnoviaCreateWorkflowPage(this.selection);
		this.selectWebservicePage = new SelnoviaSelectWebservicePage();
		addPage(this.createWorkflowPage);
		addPage(this.selectWebservicePage);
	}

	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard.
	 */
	@Override
	public boolean performFinish() {
		
		// Inputs from page
		String workflowClassName = this.createWorkflowPage.getWorkflowClassName();
		String routeClassName = this.createWorkflowPage.getRouteClassName();
		String routePackageName = this.createWorkflowPage.getRoutePackageName();
		String workflowPackageName = this.createWorkflowPage.getWorkflowPackageName();
		SelnoviaConnectEvents workflowEventType = this.createWorkflowPage.getWorkflowEventType();
		// This is fixed to false, so the generated route's configure method never gets the
		// intercept line.
		boolean isGlobalExceptionHandling = false;
		
		// Inputs from selectWebservicePage
		String workflowName = "";
		// The name, description and async flag are fixed here rather than read from a page, and
		// are passed on as they are.
		String workflowDescription = "";
		boolean isAsyncWorkflow = false;
		// A null or empty selection makes the workflow class skip all webservice imports, fields
		// and the init method.
		String[] webserviceMultiSelectList = this.selectWebservicePage.getWebserviceMultiSelectList();
			
		// The container name must name an existing workspace resource: findMember returns null
		// otherwise, and every generate call below dereferences container.
		IResource container = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(this.createWorkflowPage.getContainerName()));
		
		// Reset on each finish, because a failed write returns false and leaves the wizard open,
		// so Finish may be pressed again.
		writeError = null;
		// All four writes are attempted even if an earlier one fails, and only the last
		// IOException stays in writeError. Route and workflow files go under the container, while
		// the two test files go under the project's src/test/java.
		generateRouteClass(workflowClassName, routeClassName, routePackageName, workflowPackageName, workflowEventType, isGlobalExceptionHandling, container);
		
		generateWorkflowClass(workflowClassName, workflowPackageName, workflowEventType, workflowName, workflowDescription, isAsyncWorkflow, webserviceMultiSelectList, container);
		
		generateWorkflowTestClass(workflowClassName, workflowPackageName, workflowEventType, container);
		
		generateWorkflowTestHelperClass(workflowClassName, workflowPackageName, workflowEventType, container);
		
		try {
			// The files were written through java.io, outside the workspace API, so the project
			// must be refreshed before the workspace and the view can see them.
			container.getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
			// Refresh the Show Selnovia Workflow View
			ShowSelnoviaWorkflows view = 
					(ShowSelnoviaWorkflows) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(ShowSelnoviaWorkflows.ID);
			// The view id must match the registered id of ShowSelnoviaWorkflows, or the cast or the
			// call fails.
			view.updateInput(container.getProject());
			
		} catch (CoreException e) {
			// A CoreException from the refresh or from showView is only printed and does not stop
			// the wizard from closing.
			e.printStackTrace();
		}
		
		// A failed write is shown and keeps the wizard open; a failed refresh still closes it.
		if (writeError != null) {
			// Only the message of the last failed write is shown, even if several writes failed.
			MessageDialog.openError(getShell(), "Create Workflow", writeError.getMessage());
			return false;
		}
		return true;
	}
	
	private void generateWorkflowTestHelperClass(String workflowClassName,
			String workflowPackageName, SelnoviaConnectEvents workflowEventType,
			IResource container) {
		WorkflowTestHelperClassCodeGenerator workflowTestHelperClassCodeGenerator = new WorkflowTestHelperClassCodeGenerator();
		String workflowTestHelperClassCode = workflowTestHelperClassCodeGenerator.writeWorkflowTestHelperJavaClass(workflowClassName, workflowPackageName, workflowEventType).toString();
		// For example, package "a.b" gives a/b/test/helper on a system that uses '/' as the
		// separator, and the file becomes
		// <project>/src/test/java/a/b/test/helper/FooTestHelper.java for class Foo.
		String workflowTestHelperPackagePath = workflowPackageName.replace(".", File.separator) + File.separator + "test" + File.separator + "helper";
		String workflowTestHelperJavaDirPath = container.getProject().getLocation().toString() + File.separator +"src" + File.separator +"test" + File.separator +"java" + File.separator + workflowTestHelperPackagePath;
		File workflowTestHelperJavaDir = new File(workflowTestHelperJavaDirPath);
		// The result of mkdirs is not checked. If the directory cannot be made, the FileWriter
		// below throws an IOException that is recorded instead.
		workflowTestHelperJavaDir.mkdirs();
		
		File workflowTestHelperJavaFile = new File(workflowTestHelperJavaDir.getAbsolutePath() + File.separator + workflowClassName + "TestHelper.java");
		// FileWriter replaces an existing file of the same name, and try-with-resources closes the
		// writer even when append fails.
		try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(workflowTestHelperJavaFile))) {
			bufferedWriter.append(workflowTestHelperClassCode);
			bufferedWriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// Recording the error rather than rethrowing it lets the other generate calls still
			// run.
			writeError = e;
		}
		
	}

	private void generateWorkflowTestClass(String workflowClassName,
			String workflowPackageName, SelnoviaConnectEvents workflowEventType,
			IResource container) {
		WorkflowTestClassCodeGenerator workflowTestClassCodeGenerator = new WorkflowTestClassCodeGenerator();
		String workflowTestClassCode = workflowTestClassCodeGenerator.writeWorkflowTestJavaClass(workflowClassName, workflowPackageName, workflowEventType).toString();
		// Package "a.b" with class Foo gives <project>/src/test/java/a/b/test/FooTest.java, the
		// same package that the test generator declares.
		String workflowTestPackagePath = workflowPackageName.replace(".", File.separator) + File.separator + "test";
		
		String workflowTestJavaDirPath = container.getProject().getLocation().toString() + File.separator +"src" + File.separator +"test" + File.separator +"java" + File.separator + workflowTestPackagePath;
		File workflowTestJavaDir = new File(workflowTestJavaDirPath);
		workflowTestJavaDir.mkdirs();
		
		File workflowTestJavaFile = new File(workflowTestJavaDir.getAbsolutePath() + File.separator + workflowClassName + "Test.java");
		try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(workflowTestJavaFile))) {
			bufferedWriter.append(workflowTestClassCode);
			bufferedWriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
			writeError = e;
		}
	}

	private void generateWorkflowClass(String workflowClassName,
			String workflowPackageName, SelnoviaConnectEvents workflowEventType, 
			String workflowName,
			String workflowDescription,
			boolean isAsyncWorkflow,
			String[] webserviceMultiSelectList,
			IResource container) {
		WorkflowClassCodeGenerator workflowClassCodeGenerator = new WorkflowClassCodeGenerator();
		
		String workflowClassCode = workflowClassCodeGenerator.writeWorkflowJavaClass(workflowClassName, workflowPackageName, workflowEventType, workflowName, workflowDescription, isAsyncWorkflow, webserviceMultiSelectList).toString();
		String workflowPackagePath = workflowPackageName.replace(".", File.separator);
		
		// Unlike the test paths, this one starts at the container's own location, not at the
		// project's. With container "proj/src/main/java" and package "a.b", the file lands at
		// <container>/a/b/Foo.java.
		String workflowJavaDirPath = container.getLocation().toString() + File.separator + workflowPackagePath;
		File workflowJavaDir = new File(workflowJavaDirPath);
		workflowJavaDir.mkdirs();
		
		File workflowJavaFile = new File(workflowJavaDir.getAbsolutePath() + File.separator + workflowClassName + ".java");
		try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(workflowJavaFile))) {
			bufferedWriter.append(workflowClassCode);
			bufferedWriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
			writeError = e;
		}
		
	}

	private void generateRouteClass(String workflowClassName,
			String routeClassName, String routePackageName,
			String workflowPackageName, SelnoviaConnectEvents workflowEventType,
			boolean isGlobalExceptionHandling, IResource container) {
		RouteClassCodeGenerator routeClassCodeGenerator = new RouteClassCodeGenerator();
		String routeClassCode = routeClassCodeGenerator.writeRouteJavaClass(routeClassName, routePackageName, workflowClassName, workflowPackageName, workflowEventType, isGlobalExceptionHandling).toString();
		
		String routePackagePath = routePackageName.replace(".", File.separator);
		// The route file is placed under the container in its own package path, which may differ
		// from the workflow's package.
		String routeJavaDirPath = container.getLocation().toString() + File.separator + routePackagePath;
		File routeJavaDir = new File(routeJavaDirPath);
		routeJavaDir.mkdirs();
		
		File routeJavaFile = new File(routeJavaDir.getAbsolutePath() + File.separator + routeClassName + ".java");
		try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(routeJavaFile))) {
			bufferedWriter.append(routeClassCode);
			bufferedWriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
			writeError = e;
		}
	}
	
	/**
	 * We will accept the selection in the workbench to see if
	 * we can initialize from it.
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Only stored here; addPages later passes it to the create page.
		this.selection = selection;
	}
}
