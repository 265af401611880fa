/*
 * Builds the source of a workflow class that implements SelnoviaWorkflow for the DTO type taken
 * from the event. The DTO is imported from the orchestration dto package. When webservices are
 * selected, the class also gets webservice imports, a template field and a properties field for
 * each service, an autowired EIServiceCallUtils field and a PostConstruct init method that fills
 * those fields. It always ends with validateInput and exit methods that return their input.
 */
package com.selnovia.reportaspot.flow.wizards.codegen;

import com.selnovia.reportaspot.flow.wizards.support.SelnoviaConnectEvents;

import java.util.ArrayList;
import java.util.List;

public class WorkflowClassCodeGenerator extends JavaCodeGenerator {
	public static final String[] workflowClassImports =
	{
		"com.selnovia.reportaspot.orchestration.annotations.SelnoviaEvent",
		"com.selnovia.reportaspot.orchestration.workflows.SelnoviaWorkflow",
		"com.selnovia.reportaspot.model.enums.SelnoviaConnectEvents",
	};
	
	public static final String[] webserviceImports =
	{
		"com.selnovia.reportaspot.model.domain.webservice.WebserviceProperties",
		"org.springframework.ws.client.core.WebServiceTemplate",
		"com.selnovia.reportaspot.customerintegration.service.EIServiceCallUtils",
		"javax.annotation.PostConstruct",
		"org.springframework.beans.factory.annotation.Autowired",
	};

	/**
	 * Emits a class implementing SelnoviaWorkflow<Dto> whose validateInput and exit return their
	 * input unchanged.
	 */
	public StringBuilder writeWorkflowJavaClass(
			String workflowClassName,
			String workflowPackageName,
			SelnoviaConnectEvents workflowEventType,
			String workflowName,
			String workflowDescription,
			boolean isAsyncWorkflow, 
			String[] webserviceMultiSelectList) {
		
		// workflowEventType must not be null, because the DTO name for the implemented interface
		// and for both method signatures comes from it.
		String dtoClassName = workflowEventType.getDtoClassName();
		
		if(workflowPackageName != null && !workflowPackageName.isEmpty()) {
			writePackage(workflowPackageName);
		}

		// writing imports for workflow class
		writeRouteImports(workflowClassImports,dtoClassName,"com.selnovia.reportaspot.orchestration.dto");
				
		// writing imports for webservice, if selected by user
		if(webserviceMultiSelectList != null && webserviceMultiSelectList.length > 0) {
			writeImports(webserviceImports);
		}
		
		List<AnnotationParameter> parameters = new ArrayList<AnnotationParameter>();
		AnnotationParameter annotationParameter = new AnnotationParameter();
		annotationParameter.setParameterName("event");
		annotationParameter.setParameterValue("SelnoviaConnectEvents."
				+ workflowEventType);
		parameters.add(annotationParameter);
		
		writeAnnotation("SelnoviaEvent", parameters);
		beginClassWithImplements(workflowClassName, "SelnoviaWorkflow<"
				+ dtoClassName + ">");
		
		// writing webservice class variables
		if (webserviceMultiSelectList != null && webserviceMultiSelectList.length > 0) {
			List<ClassVariable> classVariables = new ArrayList<ClassVariable>();
			// Each entry adds two fields, its template first and then its properties. For example,
			// "OrderService" yields orderServiceWebserviceTemplate and
			// orderServiceWebserviceProperties.
			for (String webservice : webserviceMultiSelectList) {
				ClassVariable templateVariable = new ClassVariable();
				templateVariable.setAccessModifier(AccessModifier.PRIVATE);
				templateVariable.setName(getFirstCharLowerString(webservice)+"WebserviceTemplate");
				templateVariable.setType("WebServiceTemplate");

				ClassVariable propertiesVariable = new ClassVariable();
				propertiesVariable.setAccessModifier(AccessModifier.PRIVATE);
				propertiesVariable.setName(getFirstCharLowerString(webservice)+"WebserviceProperties");
				propertiesVariable.setType("WebserviceProperties");
				
				classVariables.add(templateVariable);
				classVariables.add(propertiesVariable);
			}
			writeClassVariable(classVariables);

			// writing @Autowired annotation
			writeAnnotation("Autowired", null);
			
			ClassVariable classVariable = new ClassVariable();
			classVariable.setAccessModifier(AccessModifier.PRIVATE);
			classVariable.setType("EIServiceCallUtils");
			classVariable.setName("eiServiceCallUtils");

			writeClassVariable(classVariable);
			
			newLine();
			
			// writing init() method
			writeAnnotation("PostConstruct", null);
			beginPublicVoidMethod("init", null, false);
			// init is only generated when webservices were selected, since its body relies on
			// those fields and on eiServiceCallUtils.
			addInitMethodBody(webserviceMultiSelectList);
			end();
			
			newLine();
		}
	
		// writing validateInput() method
		List<MethodArgument> methodArguments = new ArrayList<MethodArgument>();
		// The same single-argument list is reused for both validateInput and exit, so both take
		// one DTO parameter named input.
		MethodArgument methodArgument = new MethodArgument();
		methodArgument.setArgumentName("input");
		methodArgument.setArgumentType(dtoClassName);
		methodArguments.add(methodArgument);

		beginPublicMethodWithReturnType("validateInput", dtoClassName,
				methodArguments, false);
		addMethodBody(new StringBuilder("return input;"));

		end();

		newLine();

		// writing exit() method
		beginPublicMethodWithReturnType("exit", dtoClassName, methodArguments,
				false);
		addMethodBody(new StringBuilder("return input;"));
		end();
		
		end();

		return getStringBuilder();
	}

	private void addInitMethodBody(String[] webserviceList) {
		for (String webservice : webserviceList) {
			// The properties line must come before the template line, because the template is
			// built from the properties field. For "OrderService", this emits
			// orderServiceWebserviceProperties =
			// eiServiceCallUtils.getWebserviceProperties("OrderService");
			appendLine(getFirstCharLowerString(webservice)+"WebserviceProperties = eiServiceCallUtils.getWebserviceProperties(\""+webservice+"\");");
			appendLine(getFirstCharLowerString(webservice)+"WebserviceTemplate = eiServiceCallUtils.initializeWebService("+getFirstCharLowerString(webservice)+"WebserviceProperties);");
			newLine();
		}
	}
	
	private String getFirstCharLowerString(String line) {
		// An empty string makes substring(0, 1) throw StringIndexOutOfBoundsException, so
		// webservice names must be non-empty. "OrderService" becomes "orderService".
		return line.substring(0, 1).toLowerCase() + line.substring(1);
	}
}
