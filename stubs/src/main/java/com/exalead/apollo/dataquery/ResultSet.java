/* Stand-in for the result set output of the graph index's data queries: a plain builder. */
package com.exalead.apollo.dataquery;

import java.util.List;

public class ResultSet extends DataQueryOutput {

	public String inputName;

	public String linkToGraphOutput;

	public String name;

	public List<Field> fields;

	public View[] views;

	public boolean enabled = true;

	public ResultSet withInputName(String inputName) {
		this.inputName = inputName;
		return this;
	}

	public ResultSet withLinkToGraphOutput(String linkToGraphOutput) {
		this.linkToGraphOutput = linkToGraphOutput;
		return this;
	}

	public ResultSet withName(String name) {
		this.name = name;
		return this;
	}

	public ResultSet withFields(List<Field> fields) {
		this.fields = fields;
		return this;
	}

	public ResultSet withViews(View[] views) {
		this.views = views;
		return this;
	}

	public ResultSet withEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}
}
