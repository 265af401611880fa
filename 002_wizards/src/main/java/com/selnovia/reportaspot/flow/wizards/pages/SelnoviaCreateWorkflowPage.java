/*
 * Collects the inputs of the Create Workflow wizard and keeps the page's completion state in step
 * with them. createControl builds a three-column grid of labelled text fields, a Browse button for
 * the container and a read-only event combo, then seeds the container from the selection and
 * validates once. Each text edit reruns dialogChanged, which sets the error message and the
 * completion flag together, and the wizard reads the values through the public getters. The
 * getters read the widgets directly, so they work only after createControl has run.
 */
package com.selnovia.reportaspot.flow.wizards.pages;

import com.selnovia.reportaspot.flow.wizards.support.SelnoviaConnectEvents;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;

/**
 * The first page of the "Create Workflow" wizard: the container, the workflow and route class
 * names and packages, and the event type.
 */
public class SelnoviaCreateWorkflowPage extends WizardPage {

	private ISelection selection;

	private Text containerText;
	private Text workflowClassNameText;
	private Text workflowPackageNameText;
	private Text routeClassNameText;
	private Text routePackageNameText;
	private Combo workflowEventTypeCombo;

	public SelnoviaCreateWorkflowPage(ISelection selection) {
		super("Selnovia Create Workflow Wizard");
		setTitle("Create Workflow");
		setDescription("Create a workflow, its route, its test and its test helper.");
		this.selection = selection;
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// Each row takes three cells: a label, a field, and either the Browse button or an empty
		// label.
		layout.numColumns = 3;
		layout.verticalSpacing = 9;

		containerText = addText(container, "&Container:");
		Button browseButton = new Button(container, SWT.PUSH);
		browseButton.setText("Browse...");
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleBrowse();
			}
		});
		workflowClassNameText = addText(container, "&Workflow class name:");
		// The empty label fills the third column so that the next label starts a new row.
		new Label(container, SWT.NONE);
		workflowPackageNameText = addText(container, "Workflow &package:");
		new Label(container, SWT.NONE);
		routeClassNameText = addText(container, "&Route class name:");
		new Label(container, SWT.NONE);
		routePackageNameText = addText(container, "Route p&ackage:");
		new Label(container, SWT.NONE);

		new Label(container, SWT.NONE).setText("&Event type:");
		workflowEventTypeCombo = new Combo(container, SWT.READ_ONLY);
		// Only the events that getSelnoviaConnectEvents resolves are offered.
		for (SelnoviaConnectEvents event : SelnoviaConnectEvents.values()) {
			if (SelnoviaConnectEvents.getSelnoviaConnectEvents(event.name()) != null) {
				workflowEventTypeCombo.add(event.name());
			}
		}
		// Preselects the first offered event, so getWorkflowEventType has a name to resolve even
		// if the user never touches the combo.
		workflowEventTypeCombo.select(0);
		workflowEventTypeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// initialize runs only after every text exists, because the setText it may call fires
		// dialogChanged, which reads all fields.
		initialize();
		// Validates even when initialize set nothing, so a page opened without a usable selection
		// starts incomplete with the container message.
		dialogChanged();
		setControl(container);
	}

	private Text addText(Composite container, String label) {
		new Label(container, SWT.NONE).setText(label);
		Text text = new Text(container, SWT.BORDER | SWT.SINGLE);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Modify events also fire on programmatic setText, which the tests rely on when they fill
		// fields and then check isPageComplete.
		text.addModifyListener(e -> dialogChanged());
		return text;
	}

	/**
	 * Fills the container from the first selected resource, or from the resource it adapts to,
	 * such as a Java project or source folder; a file gives its parent.
	 */
	private void initialize() {
		if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
			IResource resource = Adapters.adapt(((IStructuredSelection) selection).getFirstElement(), IResource.class);
			if (resource != null) {
				// A selected file gives its parent, so the new classes go beside it.
				IContainer container = resource instanceof IContainer ? (IContainer) resource : resource.getParent();
				containerText.setText(container.getFullPath().toString());
			}
		}
	}

	private void handleBrowse() {
		ContainerSelectionDialog dialog = new ContainerSelectionDialog(getShell(),
				ResourcesPlugin.getWorkspace().getRoot(), false, "Select the container of the new classes");
		if (dialog.open() == Window.OK) {
			Object[] result = dialog.getResult();
			// The dialog allows one container, so only a single result path is taken and anything
			// else leaves the text unchanged.
			if (result.length == 1) {
				containerText.setText(((IPath) result[0]).toString());
			}
		}
	}

	/**
	 * The page is complete only while the container is an existing, open project or folder and
	 * both class names are given.
	 */
	private void dialogChanged() {
		// The checks run in a fixed order and only the first failure is shown; for example, with a
		// valid container and only the workflow name filled in, the message is the route-name one.
		IResource container = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(getContainerName()));
		if (getContainerName().isEmpty()) {
			updateStatus("Container must be specified");
		} else if (container == null || (container.getType() & (IResource.PROJECT | IResource.FOLDER)) == 0) {
			updateStatus("Container must be an existing project or folder");
		} else if (!container.isAccessible()) {
			updateStatus("Project must be open");
		} else if (getWorkflowClassName().isEmpty()) {
			updateStatus("Workflow class name must be specified");
		} else if (getRouteClassName().isEmpty()) {
			updateStatus("Route class name must be specified");
		} else {
			updateStatus(null);
		}
	}

	private void updateStatus(String message) {
		setErrorMessage(message);
		// The page is complete exactly when there is no error message.
		setPageComplete(message == null);
	}

	public String getContainerName() {
		return containerText.getText();
	}

	public String getWorkflowClassName() {
		return workflowClassNameText.getText();
	}

	public String getWorkflowPackageName() {
		return workflowPackageNameText.getText();
	}

	public String getRouteClassName() {
		return routeClassNameText.getText();
	}

	public String getRoutePackageName() {
		return routePackageNameText.getText();
	}

	public SelnoviaConnectEvents getWorkflowEventType() {
		// The combo items are enum names, so the selected text resolves back to its constant.
		return SelnoviaConnectEvents.getSelnoviaConnectEvents(workflowEventTypeCombo.getText());
	}
}
