package com.selnovia.reportaspot.flow.wizards.codegen;

import com.selnovia.reportaspot.flow.wizards.support.SelnoviaConnectEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates the source of a "<workflowClassName>TestHelper" class. It holds a CamelContext,
 * creates the event's DTO, and posts a DTO to the event's route, returning the reply. The
 * generated class imports the model-side SelnoviaConnectEvents, not this wizard-side enum.
 */
public class WorkflowTestHelperClassCodeGenerator extends JavaCodeGenerator {

	public static final String[] workflowTestHelperClassImports = { "com.selnovia.reportaspot.model.enums.SelnoviaConnectEvents",
			"com.selnovia.reportaspot.orchestration.applicationEvents.SelnoviaEventRouter", "org.apache.camel.CamelContext",
			"org.apache.camel.ExchangePattern" };

	public WorkflowTestHelperClassCodeGenerator() {
		super();
	}

	public StringBuilder writeWorkflowTestHelperJavaClass(String workflowClassName, String workflowPackageName, SelnoviaConnectEvents workflowEventType) {
		// workflowEventType must be non-null; its DTO class name becomes the helper's DTO type
		// throughout.
		String dtoClassName = workflowEventType.getDtoClassName();
		// Package declaration
		if (workflowPackageName != null && !workflowPackageName.isEmpty()) {
			// For example, "com.x.flow" becomes "com.x.flow.test.helper". A null or empty package
			// writes no package line.
			workflowPackageName += ".test.helper";
			writePackage(workflowPackageName);
		}

		// Write essential imports
		writeRouteImports(workflowTestHelperClassImports, dtoClassName, "com.selnovia.reportaspot.orchestration.dto");
		beginClass(workflowClassName + "TestHelper");
		// Add the CamelContext instance variable
		ClassVariable variable = new ClassVariable();
		variable.setAccessModifier(AccessModifier.PRIVATE);
		variable.setType("CamelContext");
		variable.setName("camelContext");
		writeClassVariable(variable);
		newLine();
		// Add the getter method that creates a new DTO instance
		beginPublicMethodWithReturnType("get" + dtoClassName, dtoClassName, null, false);
		addDtoClassNameMethodBody(dtoClassName);
		end();
		newLine();
		// Add the postEvent method
		List<MethodArgument> methodArguments = new ArrayList<MethodArgument>();
		MethodArgument argument = new MethodArgument();
		argument.setArgumentType(dtoClassName);
		argument.setArgumentName("input");
		methodArguments.add(argument);
		argument = new MethodArgument();
		argument.setArgumentType("SelnoviaConnectEvents");
		argument.setArgumentName("selnoviaConnectEvents");
		methodArguments.add(argument);

		// The argument names "input" and "selnoviaConnectEvents" must match the names used in the
		// body text from addPostEventMethodBody.
		beginPublicMethodWithReturnType("postEvent", dtoClassName, methodArguments, false);
		addPostEventMethodBody(dtoClassName);
		end();
		newLine();
		// Add the getter and setter methods for camelContext
		beginPublicMethodWithReturnType("getCamelContext", "CamelContext", null, false);
		addMethodBody(new StringBuilder("return camelContext;"));
		end();
		newLine();

		List<MethodArgument> arguments = new ArrayList<MethodArgument>();
		argument = new MethodArgument();
		argument.setArgumentType("CamelContext");
		argument.setArgumentName("camelContext");
		arguments.add(argument);
		beginPublicVoidMethod("setCamelContext", arguments, false);
		addMethodBody(new StringBuilder("this.camelContext = camelContext;"));
		end();
		// End the class

		end();
		return getStringBuilder();
	}

	private void addPostEventMethodBody(String dtoClassName) {
		appendLine("String selnoviaRoute = SelnoviaEventRouter.getRoute(selnoviaConnectEvents);");
		// With InOut, sendBody waits for the route's reply and returns it, and the reply is cast
		// to the DTO type.
		appendLine(dtoClassName + " response = (" + dtoClassName + ") camelContext.createProducerTemplate().sendBody(selnoviaRoute, ExchangePattern.InOut, input);");
		appendLine("return response;");
	}

	private void addDtoClassNameMethodBody(String dtoClassName) {
		// For example, "CreateIssueDto" gives "CreateIssueDto createIssueDto = new
		// CreateIssueDto();".
		appendLine(dtoClassName + " " + getFirstCharLowerString(dtoClassName) + " = new " + dtoClassName + "();");
		appendLine("return " + getFirstCharLowerString(dtoClassName) + ";");
	}

	private String getFirstCharLowerString(String line) {
		// line must be non-empty; substring(0, 1) throws StringIndexOutOfBoundsException on "".
		return line.substring(0, 1).toLowerCase() + line.substring(1);
	}

}
