/* Stand-in for the database kernel's list of connections with selected values. */
package matrix.db;

import java.util.ArrayList;

public class RelationshipWithSelectList extends ArrayList<RelationshipWithSelect> {

	private static final long serialVersionUID = 1L;
}
