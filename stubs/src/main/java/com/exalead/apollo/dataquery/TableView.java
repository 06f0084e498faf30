/* Stand-in for the table view of the graph index's data queries: a plain builder. */
package com.exalead.apollo.dataquery;

public class TableView extends View {

	public Integer resultWindow;

	public String[] fieldNames;

	public TableView withName(String name) {
		this.name = name;
		return this;
	}

	public TableView withComputeCount(boolean computeCount) {
		this.computeCount = computeCount;
		return this;
	}

	public TableView withResultWindow(Integer resultWindow) {
		this.resultWindow = resultWindow;
		return this;
	}

	public TableView withFieldNames(String[] fieldNames) {
		this.fieldNames = fieldNames;
		return this;
	}
}
