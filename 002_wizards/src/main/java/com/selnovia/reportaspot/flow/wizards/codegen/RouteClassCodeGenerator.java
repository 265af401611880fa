/*
 * Builds the source of a Camel RouteBuilder subclass annotated with SelnoviaRoute for one event.
 * Inherited writer calls run in source order: package, imports, annotation, class header,
 * configure method, then two end calls. The configure body takes its start endpoint from
 * SelnoviaEventRouter.getRoute and sends it to the workflow class's exit bean method, with an
 * optional intercept in front. The result is the inherited builder.
 */
package com.selnovia.reportaspot.flow.wizards.codegen;

import com.selnovia.reportaspot.flow.wizards.support.SelnoviaConnectEvents;

import java.util.ArrayList;
import java.util.List;

public class RouteClassCodeGenerator extends JavaCodeGenerator {
	
	public static final String[] routeClassImports =
	{
		"com.selnovia.reportaspot.orchestration.annotations.SelnoviaRoute",
		"com.selnovia.reportaspot.orchestration.applicationEvents.SelnoviaEventRouter",
		"com.selnovia.reportaspot.model.enums.SelnoviaConnectEvents",
		"org.apache.camel.builder.RouteBuilder"
	};

	public StringBuilder writeRouteJavaClass(String routeClassName,
			String routePackageName, String workflowClassName,
			String workflowPackageName, SelnoviaConnectEvents workflowEventType, boolean isGlobalExceptionHandling) {
		
		if(routePackageName != null && !routePackageName.isEmpty()) {
			writePackage(routePackageName);
		}
		
		// writeRouteImports receives the workflow class and package when the two packages differ
		// or either one is null. When they are equal, only the fixed import list is written.
		if(workflowPackageName == null || routePackageName == null || !workflowPackageName.equals(routePackageName)) {
			writeRouteImports(routeClassImports, workflowClassName, workflowPackageName);
		} else {
			writeImports(routeClassImports);
		}
		
		List<AnnotationParameter> parameters = new ArrayList<AnnotationParameter>();
		AnnotationParameter annotationParameter = new AnnotationParameter();
		annotationParameter.setParameterName("event");
		// The value is "SelnoviaConnectEvents." followed by the constant's string form, so it
		// refers to the same enum that the generated file imports.
		annotationParameter.setParameterValue("SelnoviaConnectEvents."+workflowEventType);
		parameters.add(annotationParameter);
		writeAnnotation("SelnoviaRoute", parameters);
		
		beginClassWithExtends(routeClassName, "RouteBuilder");
		
		beginPublicVoidMethod("configure", null, true);
		addConfigureMethodBody(isGlobalExceptionHandling, workflowClassName, workflowEventType);
		// The first end closes configure and the second closes the class, so their order has to
		// mirror the begin calls.
		end();
		
		end();
		
		return getStringBuilder();
	}

	private void addConfigureMethodBody(boolean isGlobalExceptionHandling, String workflowClassName, SelnoviaConnectEvents eventType) {
		if(isGlobalExceptionHandling) {
			// For workflow Foo, this emits an intercept that calls Foo's exit bean and stops the
			// route whenever the body's isError is true.
			appendLine("intercept().when(simple(\"${body?.isError} == true\")).bean(" + workflowClassName + ".class, \"exit\").stop();");
			newLine();
		}
		appendLine("String startEvent = SelnoviaEventRouter.getRoute(this);");
		appendLine("from(startEvent).bean(" + workflowClassName + ".class, \"exit\");");
	}
}
