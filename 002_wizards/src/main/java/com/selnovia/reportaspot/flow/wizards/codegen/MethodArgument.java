package com.selnovia.reportaspot.flow.wizards.codegen;

/**
 * One parameter of a generated method: its type and its name.
 */
public class MethodArgument {
	private String argumentType;
	private String argumentName;

	public String getArgumentType() {
		return argumentType;
	}

	public void setArgumentType(String argumentType) {
		this.argumentType = argumentType;
	}

	public String getArgumentName() {
		return argumentName;
	}

	public void setArgumentName(String argumentName) {
		this.argumentName = argumentName;
	}
}
