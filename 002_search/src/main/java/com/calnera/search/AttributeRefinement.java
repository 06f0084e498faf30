package com.calnera.search;

/**
 * A condition on one meta of the documents: the meta named by the attribute in lower case
 * compared with the value by the operator: 0 equal (a comma-separated value is any of its parts),
 * 1 not equal, 2 greater than, 3 less than.
 */
public class AttributeRefinement extends SearchRefinement {

	private final String attribute;
	private final String value;
	private final int op;

	public AttributeRefinement(String attribute, String value) {
		this(attribute, value, 0);
	}

	public AttributeRefinement(String attribute, String value, int op) {
		this.attribute = attribute;
		this.value = value;
		this.op = op;
	}

	@Override
	String toQuery() {
		String meta = attribute.toLowerCase();
		switch (op) {
		case 0:
			StringBuilder any = new StringBuilder("(");
			for (String part : value.split(",")) {
				any.append(any.length() > 1 ? " OR " : "").append(meta).append(':').append(term(part.trim()));
			}
			return any.append(')').toString();
		case 1:
			return "(*:* -" + meta + ":" + term(value) + ")";
		case 2:
			return meta + ">" + term(value);
		case 3:
			return meta + "<" + term(value);
		default:
			throw new IllegalArgumentException("Unknown operator " + op + " on " + attribute);
		}
	}
}
