package com.selnovia.reportaspot.flow.wizards.codegen;

import java.util.Arrays;
import java.util.List;

/**
 * Base of the class generators: writes Java source into one StringBuilder, indenting each
 * line with one tab per open block.
 */
public class JavaCodeGenerator {
	private final StringBuilder stringBuilder = new StringBuilder();
	private int indent;

	public void writePackage(String packageName) {
		appendLine("package " + packageName + ";");
		newLine();
	}

	/**
	 * Writes one import line per name, then a blank line.
	 */
	public void writeImports(String[] imports) {
		for (String name : imports) {
			appendLine("import " + name + ";");
		}
		newLine();
	}

	/**
	 * Writes the imports plus one of packageName.className, then a blank line.
	 */
	public void writeRouteImports(String[] imports, String className, String packageName) {
		String[] withClass = Arrays.copyOf(imports, imports.length + 1);
		withClass[imports.length] = packageName + "." + className;
		writeImports(withClass);
	}

	/**
	 * A null or empty list gives the bare annotation; a parameter without a name gives its value
	 * alone.
	 */
	public void writeAnnotation(String annotationName, List<AnnotationParameter> parameters) {
		StringBuilder line = new StringBuilder("@" + annotationName);
		if (parameters != null && !parameters.isEmpty()) {
			line.append("(");
			for (int i = 0; i < parameters.size(); i++) {
				AnnotationParameter parameter = parameters.get(i);
				if (i > 0) {
					line.append(", ");
				}
				if (parameter.getParameterName() != null) {
					line.append(parameter.getParameterName() + " = ");
				}
				line.append(parameter.getParameterValue());
			}
			line.append(")");
		}
		appendLine(line.toString());
	}

	public void beginClass(String className) {
		beginBlock("public class " + className);
	}

	public void beginClassWithExtends(String className, String superClassName) {
		beginBlock("public class " + className + " extends " + superClassName);
	}

	public void beginClassWithImplements(String className, String interfaceName) {
		beginBlock("public class " + className + " implements " + interfaceName);
	}

	public void beginPublicVoidMethod(String methodName, List<MethodArgument> arguments, boolean isOverride) {
		beginPublicMethodWithReturnType(methodName, "void", arguments, isOverride);
	}

	/**
	 * A null argument list gives an empty parameter list; isOverride writes @Override first.
	 */
	public void beginPublicMethodWithReturnType(String methodName, String returnType,
			List<MethodArgument> arguments, boolean isOverride) {
		if (isOverride) {
			writeAnnotation("Override", null);
		}
		StringBuilder signature = new StringBuilder("public " + returnType + " " + methodName + "(");
		if (arguments != null) {
			for (int i = 0; i < arguments.size(); i++) {
				if (i > 0) {
					signature.append(", ");
				}
				signature.append(arguments.get(i).getArgumentType() + " " + arguments.get(i).getArgumentName());
			}
		}
		beginBlock(signature.append(")").toString());
	}

	public void addMethodBody(StringBuilder methodBody) {
		appendLine(methodBody.toString());
	}

	public void appendLine(String line) {
		for (int i = 0; i < indent; i++) {
			stringBuilder.append('\t');
		}
		stringBuilder.append(line).append('\n');
	}

	public void newLine() {
		stringBuilder.append('\n');
	}

	/**
	 * Closes the innermost open class or method.
	 */
	public void end() {
		indent--;
		appendLine("}");
	}

	/**
	 * Example: PRIVATE, CamelContext and camelContext give "private CamelContext camelContext;".
	 */
	public void writeClassVariable(ClassVariable classVariable) {
		appendLine(classVariable.getAccessModifier().name().toLowerCase() + " " + classVariable.getType() + " "
				+ classVariable.getName() + ";");
	}

	public void writeClassVariable(List<ClassVariable> classVariables) {
		for (ClassVariable classVariable : classVariables) {
			writeClassVariable(classVariable);
		}
	}

	public StringBuilder getStringBuilder() {
		return stringBuilder;
	}

	private void beginBlock(String declaration) {
		appendLine(declaration + " {");
		indent++;
	}
}
