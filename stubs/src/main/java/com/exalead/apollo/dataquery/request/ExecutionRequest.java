/* Stand-in for the execution request of a graph-index data query: a plain builder. */
package com.exalead.apollo.dataquery.request;

public class ExecutionRequest {

	public String dataQueryName;

	public boolean adaptativeExecution;

	public boolean exactArithmetic;

	public boolean introspect;

	/** The answer's format: CSV when set, JSON otherwise. */
	public CsvFormat serializationFormat;

	public Experimental experimental;

	public ExecutionRequest withDataQueryName(String dataQueryName) {
		this.dataQueryName = dataQueryName;
		return this;
	}

	public ExecutionRequest withAdaptativeExecution(boolean adaptativeExecution) {
		this.adaptativeExecution = adaptativeExecution;
		return this;
	}

	public ExecutionRequest withExactArithmetic(boolean exactArithmetic) {
		this.exactArithmetic = exactArithmetic;
		return this;
	}

	public ExecutionRequest withIntrospect(boolean introspect) {
		this.introspect = introspect;
		return this;
	}

	public void setSerializationFormat(CsvFormat serializationFormat) {
		this.serializationFormat = serializationFormat;
	}

	public void setExperimental(Experimental experimental) {
		this.experimental = experimental;
	}
}
