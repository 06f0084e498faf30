/* Stand-in for the consolidation host's configuration bean of a custom Java aggregation processor: the members the project calls. */
package com.exalead.mercury.mami.consolidation.v10;

public class CustomJavaAggregationProcessor {

	protected String name;
	protected String classId;
	protected String context;
	protected String mime;

	public void setName(String name) {
		this.name = name;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}
}
