/*
 * Checks the four class generators and the event-name lookup. Each generated source first goes
 * through parsed, which fails the test on any parse problem, and is then compared by substring,
 * with the exact tabs and newlines of the writer. The cases cover when the route imports the
 * workflow, the optional intercept, the webservice fields and init method, the test and helper
 * packages, and case-insensitive event lookup. parsed is static so that WizardTest can apply the
 * same check to the files the wizard writes.
 */
package com.selnovia.reportaspot.flow.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnovia.reportaspot.flow.wizards.codegen.RouteClassCodeGenerator;
import com.selnovia.reportaspot.flow.wizards.codegen.WorkflowClassCodeGenerator;
import com.selnovia.reportaspot.flow.wizards.codegen.WorkflowTestClassCodeGenerator;
import com.selnovia.reportaspot.flow.wizards.codegen.WorkflowTestHelperClassCodeGenerator;
import com.selnovia.reportaspot.flow.wizards.support.SelnoviaConnectEvents;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.junit.Test;

/**
 * The rules of the generated classes that the Create Workflow wizard writes.
 */
public class CodeGeneratorTest {
	/**
	 * The one event used by all the generator cases.
	 */
	private static final SelnoviaConnectEvents EVENT = SelnoviaConnectEvents.CONNECT_CREATE_PAYMENT;

	/**
	 * Returns the source after checking that it parses as Java without any problem.
	 */
	static String parsed(StringBuilder source) {
		// The parser is given no project and no binding resolution, so it reports syntax problems
		// rather than unresolved types.
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		parser.setSource(source.toString().toCharArray());
		CompilationUnit unit = (CompilationUnit) parser.createAST(null);
		// The source itself is the assertion message, so a failure prints the generated code.
		assertEquals(source.toString(), 0, unit.getProblems().length);
		return source.toString();
	}

	@Test
	public void routeImportsTheWorkflowOnlyFromAnotherPackage() {
		// The arguments are route class, route package, workflow class, workflow package, event
		// and the global exception flag; here both classes are in com.a.
		String samePackage = parsed(new RouteClassCodeGenerator().writeRouteJavaClass("PaymentRoute", "com.a",
				"PaymentWorkflow", "com.a", EVENT, false));
		assertFalse(samePackage.contains("import com.a.PaymentWorkflow;"));
		// The workflow is in com.b, a package different from the route's com.a, so the route needs
		// an import.
		String otherPackage = parsed(new RouteClassCodeGenerator().writeRouteJavaClass("PaymentRoute", "com.a",
				"PaymentWorkflow", "com.b", EVENT, false));
		assertTrue(otherPackage.contains("import com.b.PaymentWorkflow;"));
		// Checks that the annotation sits directly above the class line and that the method header
		// is indented one tab inside it.
		assertTrue(otherPackage.contains("@SelnoviaRoute(event = SelnoviaConnectEvents.CONNECT_CREATE_PAYMENT)\n"
				+ "public class PaymentRoute extends RouteBuilder {\n\t@Override\n\tpublic void configure() {\n"));
		// With the flag false, no intercept is written.
		assertFalse(otherPackage.contains("intercept()"));
	}

	@Test
	public void globalExceptionHandlingAddsTheIntercept() {
		String route = parsed(new RouteClassCodeGenerator().writeRouteJavaClass("PaymentRoute", "com.a",
				"PaymentWorkflow", "com.a", EVENT, true));
		// The intercept line sits two tabs deep, inside configure, and its bean call names the
		// workflow class.
		assertTrue(route.contains("\t\tintercept().when(simple(\"${body?.isError} == true\"))"
				+ ".bean(PaymentWorkflow.class, \"exit\").stop();\n"));
	}

	@Test
	public void workflowGetsWebserviceFieldsAndInitOnlyWithWebservices() {
		// The webservice name "Billing" gives a field named billingWebserviceTemplate and an init
		// call that looks up properties under the name as given.
		String with = parsed(new WorkflowClassCodeGenerator().writeWorkflowJavaClass("PaymentWorkflow", "com.a", EVENT,
				"", "", false, new String[] { "Billing" }));
		assertTrue(with.contains("@SelnoviaEvent(event = SelnoviaConnectEvents.CONNECT_CREATE_PAYMENT)\n"
				+ "public class PaymentWorkflow implements SelnoviaWorkflow<UserAccountPaymentDto> {\n"));
		assertTrue(with.contains("\tprivate WebServiceTemplate billingWebserviceTemplate;\n"));
		assertTrue(with.contains("\t@PostConstruct\n\tpublic void init() {\n"
				+ "\t\tbillingWebserviceProperties = eiServiceCallUtils.getWebserviceProperties(\"Billing\");\n"));
		assertTrue(with.contains("\tpublic UserAccountPaymentDto validateInput(UserAccountPaymentDto input) {\n"));

		// An empty webservice array leaves out both the template fields and the init method.
		String without = parsed(new WorkflowClassCodeGenerator().writeWorkflowJavaClass("PaymentWorkflow", "com.a",
				EVENT, "", "", false, new String[0]));
		assertFalse(without.contains("WebServiceTemplate"));
		assertFalse(without.contains("init()"));
	}

	@Test
	public void testAndHelperClassesLieInTheTestPackages() {
		String test = parsed(new WorkflowTestClassCodeGenerator().writeWorkflowTestJavaClass("PaymentWorkflow", "com.a",
				EVENT));
		// Package com.a puts the test in com.a.test and its helper in com.a.test.helper, which the
		// test class imports.
		assertTrue(test.startsWith("package com.a.test;\n"));
		assertTrue(test.contains("import com.a.test.helper.PaymentWorkflowTestHelper;\n"));
		assertTrue(test.contains("@RunWith(SpringJUnit4ClassRunner.class)\n"));
		assertTrue(test.contains("public class PaymentWorkflowTest {\n"));

		String helper = parsed(new WorkflowTestHelperClassCodeGenerator().writeWorkflowTestHelperJavaClass(
				"PaymentWorkflow", "com.a", EVENT));
		assertTrue(helper.startsWith("package com.a.test.helper;\n"));
		assertTrue(helper.contains("public class PaymentWorkflowTestHelper {\n"));
		assertTrue(helper.contains("\tpublic UserAccountPaymentDto postEvent(UserAccountPaymentDto input, "
				+ "SelnoviaConnectEvents selnoviaConnectEvents) {\n"));

		// With the default package, no helper import line is written.
		String defaultPackage = parsed(new WorkflowTestClassCodeGenerator().writeWorkflowTestJavaClass(
				"PaymentWorkflow", "", EVENT));
		assertFalse(defaultPackage.contains("PaymentWorkflowTestHelper;"));
	}

	@Test
	public void eventNamesResolveIgnoringCaseAndOnlyTheWizardsEvents() {
		// Lookup ignores case: the lower-case name gives the same constant.
		assertEquals(EVENT, SelnoviaConnectEvents.getSelnoviaConnectEvents("connect_create_payment"));
		// A name outside the events offered to the wizard resolves to null, which is how the
		// page's combo filters its items.
		assertNull(SelnoviaConnectEvents.getSelnoviaConnectEvents("CONNECT_GET_PAYMENT"));
	}
}
