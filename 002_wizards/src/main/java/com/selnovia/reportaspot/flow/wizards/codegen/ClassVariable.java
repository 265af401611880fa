/*
 * Holds one field for JavaCodeGenerator.writeClassVariable, which writes the modifier's enum name
 * in lower case, then the type and the name separated by spaces, and ends the line with a
 * semicolon.
 */
package com.selnovia.reportaspot.flow.wizards.codegen;

/**
 * A field of a generated class: access modifier, type and name.
 */
public class ClassVariable {
	private AccessModifier accessModifier;
	private String type;
	private String name;

	public AccessModifier getAccessModifier() {
		return accessModifier;
	}

	public void setAccessModifier(AccessModifier accessModifier) {
		this.accessModifier = accessModifier;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
