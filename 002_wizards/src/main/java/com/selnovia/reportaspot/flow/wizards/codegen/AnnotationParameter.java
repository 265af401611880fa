package com.selnovia.reportaspot.flow.wizards.codegen;

/**
 * One member of a generated annotation. A parameter without a name is written as its value
 * alone, as in @RunWith(SpringJUnit4ClassRunner.class).
 */
public class AnnotationParameter {
	private String parameterName;
	private String parameterValue;

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	public String getParameterValue() {
		return parameterValue;
	}

	public void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
	}
}
