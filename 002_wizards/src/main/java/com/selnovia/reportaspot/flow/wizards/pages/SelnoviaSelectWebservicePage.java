/*
 * Wizard page that fills a multi-select list with the name attributes of @WebService-annotated
 * source types in one fixed workspace project, and hands back whatever the user selects.
 * createControl builds the widgets and calls getWebservicesList once, so the list shows the
 * workspace as it was when the page was created. getWebserviceMultiSelectList reads the live
 * selection and needs createControl to have run first. Failures while reading the project give an
 * empty or shorter list, not an error.
 */
package com.selnovia.reportaspot.flow.wizards.pages;

import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMemberValuePair;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

/**
 * A wizard page to select webservices. This is used for the "Create Workflow" wizard.
 * 
 */
public class SelnoviaSelectWebservicePage extends WizardPage {

	private List webserviceMultiSelect;

	public SelnoviaSelectWebservicePage() {
		super("Selnovia Create Workflow Wizard");
		setTitle("Select Webservices");
		setDescription("Select webservices to use in this workflow.");
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// Setting numColumns after setLayout still takes effect because GridLayout reads it at
		// layout time; the label and list each span all 3 columns, so they stack vertically.
		layout.numColumns = 3;
		layout.verticalSpacing = 10;

		Label nameLabel = new Label(container, SWT.NONE);
		nameLabel.setText("List of webservices");
		GridData nameGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		nameGridData.horizontalSpan = 3;
		nameLabel.setLayoutData(nameGridData);

		// Give user the option to select webservices
		webserviceMultiSelect = new List(container, SWT.BORDER | SWT.MULTI);
		// Entries are added in scan order and duplicates are kept, so two types with the same name
		// attribute appear twice.
		java.util.List<String> webserviceList = getWebservicesList();
		for (String webservice : webserviceList) {
			webserviceMultiSelect.add(webservice);
		}
		
		GridData listGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
		listGridData.horizontalSpan = 3;
		listGridData.grabExcessHorizontalSpace = true;
		webserviceMultiSelect.setLayoutData(listGridData);

		setControl(container);
	}

	private java.util.List<String> getWebservicesList() {	
		java.util.List<String> webserviceList = new ArrayList<String>();

		// The project is looked up by a fixed name; if it does not exist or is closed,
		// isNatureEnabled throws CoreException, which the outer catch turns into an empty list.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("pge-eiservices-wsdl");
		if (project == null) {
			return webserviceList;
		}
		try {
			if (project.isNatureEnabled(JavaCore.NATURE_ID)) {
				IJavaProject javaProject = JavaCore.create(project);
				// Collect the names of all @WebService types in the source packages
				IPackageFragment[] packages = javaProject.getPackageFragments();
				for(IPackageFragment mypackage : packages) {
					// Only source package fragments are scanned; packages from binary roots such
					// as jars are skipped.
					if (mypackage.getKind() == IPackageFragmentRoot.K_SOURCE) {												
						for (ICompilationUnit unit : mypackage.getCompilationUnits()) {							
							for (IType type : unit.getAllTypes()) {
								// getAnnotation returns a handle even when the annotation is
								// absent, and only getMemberValuePairs fails, so the inner catch
								// skips just that type and the scan goes on.
								IAnnotation webserviceAnnotation = type.getAnnotation("WebService");
								IMemberValuePair[] iMemberValuePairs = null;
								try {
									iMemberValuePairs = webserviceAnnotation.getMemberValuePairs();
									for (IMemberValuePair iMemberValuePair : iMemberValuePairs ) {
										// Only the annotation's name member is collected; a type
										// annotated without a name contributes nothing.
										if (iMemberValuePair.getMemberName().equalsIgnoreCase("name")) {
											String webserviceName = (String)iMemberValuePair.getValue();
											webserviceList.add(webserviceName);
										}
									}
									
								} catch (JavaModelException e) {
									// type has no WebService annotation
								}
							}
						}
					}
				}
			}
		} catch (CoreException e) {
		}
		
		return webserviceList;
	}

	
	/**
	 * Returns the selected item strings, empty if nothing is chosen; the field is null until
	 * createControl runs.
	 */
	public String[] getWebserviceMultiSelectList() {
		return this.webserviceMultiSelect.getSelection();
	}

}
