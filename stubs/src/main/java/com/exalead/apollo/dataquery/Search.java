/* Stand-in for the search operator of the graph index's data queries: a plain builder. */
package com.exalead.apollo.dataquery;

public class Search extends Operator {

	public String expression;

	public Constant indexUnit;

	public ScoringType scoringType;

	public SearchVariable variable;

	public Search withId(String id) {
		this.id = id;
		return this;
	}

	public Search withExpression(String expression) {
		this.expression = expression;
		return this;
	}

	public Search withIndexUnit(Constant indexUnit) {
		this.indexUnit = indexUnit;
		return this;
	}

	public Search withOutput(OperatorOutput output) {
		this.output = output;
		return this;
	}

	public Search withScoringType(ScoringType scoringType) {
		this.scoringType = scoringType;
		return this;
	}

	public Search withVariable(SearchVariable variable) {
		this.variable = variable;
		return this;
	}
}
