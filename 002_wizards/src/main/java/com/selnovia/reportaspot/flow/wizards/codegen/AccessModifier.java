/*
 * Access levels that a generated class field can be given.
 */
package com.selnovia.reportaspot.flow.wizards.codegen;

public enum AccessModifier {
	PRIVATE,
	PUBLIC,
	PROTECTED;
}
