/*
 * Builds the source of a Spring JUnit 4 test named <Class>Test in the package
 * <workflowPackage>.test. The class carries RunWith, ContextConfiguration and
 * TestExecutionListeners annotations, a field for the matching TestHelper and an autowired
 * CamelContext. A Before method creates the helper and gives it the CamelContext. The Test method
 * gets a DTO from the helper, posts it with the event and asserts that the result is not null. The
 * helper and the DTO variable names are derived with the same first-letter lowering, so the
 * generated references match the generated fields.
 */
package com.selnovia.reportaspot.flow.wizards.codegen;

import com.selnovia.reportaspot.flow.wizards.support.SelnoviaConnectEvents;

import java.util.ArrayList;
import java.util.List;

public class WorkflowTestClassCodeGenerator extends JavaCodeGenerator {

	public static final String[] workflowTestClassImports =
	{
		"org.apache.camel.CamelContext",
		"org.junit.Assert",
		"org.junit.Before",
		"org.junit.Test",
		"org.junit.runner.RunWith",
		"org.springframework.beans.factory.annotation.Autowired",
		"org.springframework.test.context.ContextConfiguration",
		"org.springframework.test.context.ContextLoader",
		"org.springframework.test.context.TestExecutionListeners",
		"org.springframework.test.context.junit4.SpringJUnit4ClassRunner",
		"org.springframework.test.context.support.DependencyInjectionTestExecutionListener",
		"org.springframework.test.context.support.DirtiesContextTestExecutionListener",
		"org.springframework.test.context.transaction.TransactionalTestExecutionListener",
		"com.selnovia.reportaspot.model.enums.SelnoviaConnectEvents",
	};
	
	public StringBuilder writeWorkflowTestJavaClass(String workflowClassName, String workflowPackageName, SelnoviaConnectEvents eventType) {
		String dtoClassName = eventType.getDtoClassName();
		
		if(workflowPackageName != null && !workflowPackageName.isEmpty()) {
			// The ".test" suffix matches the directory the wizard writes this file into. Without a
			// package, no package line is written.
			writePackage(workflowPackageName + ".test");
		}
		writeRouteImports(workflowTestClassImports, dtoClassName, "com.selnovia.reportaspot.orchestration.dto");
		// The helper is imported from <package>.test.helper, where the wizard writes
		// <Class>TestHelper; without a package both classes lie in the default package and
		// need no import.
		if(workflowPackageName != null && !workflowPackageName.isEmpty()) {
			writeImports(new String[]{workflowPackageName + ".test.helper." + workflowClassName + "TestHelper"});
		}
		
		List<AnnotationParameter> parameters = new ArrayList<AnnotationParameter>();
		AnnotationParameter annotationParameter = new AnnotationParameter();
		// Only a value is set here, while the ContextConfiguration parameters below are given
		// names.
		annotationParameter.setParameterValue("SpringJUnit4ClassRunner.class");
		parameters.add(annotationParameter);
		writeAnnotation("RunWith", parameters);
		
		parameters = new ArrayList<AnnotationParameter>();
		AnnotationParameter loaderParameter = new AnnotationParameter();
		loaderParameter.setParameterName("loader");
		loaderParameter.setParameterValue("ContextLoader.class");
		parameters.add(loaderParameter);
		
		AnnotationParameter locationsParameter = new AnnotationParameter();
		locationsParameter.setParameterName("locations");
		// The test context loads these two XML files, so they have to be on the generated
		// project's test classpath.
		locationsParameter.setParameterValue("{ \"/customer-context.xml\", \"/FilterTest-context.xml\" }");
		parameters.add(locationsParameter);
		writeAnnotation("ContextConfiguration", parameters);
		
		parameters = new ArrayList<AnnotationParameter>();
		AnnotationParameter listenersParameter = new AnnotationParameter();
		listenersParameter.setParameterValue("{ DependencyInjectionTestExecutionListener.class, " +
				"DirtiesContextTestExecutionListener.class, " +
				"TransactionalTestExecutionListener.class }");
		parameters.add(listenersParameter);
		writeAnnotation("TestExecutionListeners", parameters);
		
		beginClass(workflowClassName+"Test");
		
		ClassVariable classVariable = new ClassVariable();
		classVariable.setAccessModifier(AccessModifier.PRIVATE);
		classVariable.setType(workflowClassName+"TestHelper");
		// For class Foo, this declares a field of type FooTestHelper named fooTestHelper, the same
		// name that setUp and the test body refer to.
		classVariable.setName(getFirstCharLowerString(workflowClassName+"TestHelper"));
		writeClassVariable(classVariable);
		
		newLine();
		
		writeAnnotation("Autowired", null);
		
		classVariable = new ClassVariable();
		classVariable.setAccessModifier(AccessModifier.PRIVATE);
		classVariable.setType("CamelContext");
		classVariable.setName("camelContext");
		writeClassVariable(classVariable);
		
		newLine();
		
		writeAnnotation("Before", null);
		beginPublicVoidMethod("setUp", null, false);
		addSetUpMethodBody(workflowClassName);
		end();
		
		newLine();
		
		writeAnnotation("Test", null);
		// For class Foo, the test method is named testFoo.
		beginPublicVoidMethod("test" + workflowClassName, null, false);
		addTestMethodBody(dtoClassName, eventType, workflowClassName);
		end();
		
		end();
		
		return getStringBuilder();
	}

	private void addTestMethodBody(String dtoClassName, SelnoviaConnectEvents eventType, String workflowClassName) {
		// With DTO OrderDto and class Foo, this emits: OrderDto orderDto =
		// fooTestHelper.getOrderDto(); The helper must therefore offer a getter named after the
		// DTO class.
		appendLine(dtoClassName
				+ " "
				+ getFirstCharLowerString(dtoClassName)
				+ " = "+getFirstCharLowerString(workflowClassName)+ "TestHelper.get"
				+ dtoClassName + "();");
		// The posted result is assigned back to the same variable, so the assertion below checks
		// the object returned by postEvent.
		appendLine(getFirstCharLowerString(dtoClassName) + " = "+getFirstCharLowerString(workflowClassName)+ "TestHelper.postEvent("
				+ getFirstCharLowerString(dtoClassName)+", SelnoviaConnectEvents."+eventType+");");
		appendLine("Assert.assertNotNull("
				+ getFirstCharLowerString(dtoClassName) + ");");
	}

	private void addSetUpMethodBody(String workflowClassName) {
		// setUp builds a new helper before each test and then hands it the autowired camelContext,
		// so the helper is set up before any call to postEvent.
		appendLine(getFirstCharLowerString(workflowClassName)+"TestHelper = new "
				+ workflowClassName + "TestHelper();");
		appendLine(getFirstCharLowerString(workflowClassName)+"TestHelper.setCamelContext(camelContext);");
	}
	
	private String getFirstCharLowerString(String line) {
		// Fails on an empty string, so class and DTO names must be non-empty.
		return line.substring(0, 1).toLowerCase() + line.substring(1);
	}
}
