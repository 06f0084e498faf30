/* Stand-in for a data query of the graph index: a plain builder. */
package com.exalead.apollo.dataquery;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

public class DataQuery {

	public AliasType[] aliasTypes;

	public String name;

	public ProcessingGraph processingGraph;

	public DataQueryOutput[] outputs;

	public AbstractDataQueryParameter[] parameters;

	public DataQuery withAliasTypes(AliasType[] aliasTypes) {
		this.aliasTypes = aliasTypes;
		return this;
	}

	public DataQuery withName(String name) {
		this.name = name;
		return this;
	}

	public DataQuery withProcessingGraph(ProcessingGraph processingGraph) {
		this.processingGraph = processingGraph;
		return this;
	}

	public DataQuery withOutputs(DataQueryOutput[] outputs) {
		this.outputs = outputs;
		return this;
	}

	public DataQuery withParameters(AbstractDataQueryParameter[] parameters) {
		this.parameters = parameters;
		return this;
	}

	public String getName() {
		return name;
	}

	/** @return the query as JSON */
	@Override
	public String toString() {
		try {
			return new ObjectMapper().disable(SerializationFeature.FAIL_ON_EMPTY_BEANS).writeValueAsString(this);
		} catch (JsonProcessingException e) {
			return "DataQuery " + name;
		}
	}
}
