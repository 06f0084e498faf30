/* Stand-in for the database kernel's connection query: relationship type, vault (of the from side) and where clause over the connections of KernelData. */
package matrix.db;

import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;

import matrix.util.MatrixException;

public class RelationshipQuery {

	private String type = "*";
	private String vaultPattern = "*";
	private String where = "";

	public void setRelationshipType(String type) {
		this.type = type;
	}

	public void setVaultPattern(String vaultPattern) {
		this.vaultPattern = vaultPattern;
	}

	public void setWhereExpression(String where) {
		this.where = where;
	}

	/**
	 * @return the connections of the relationship type pattern whose from side is in the vault
	 *         pattern and that the where clause (see KernelWhere) keeps, with the values of the
	 *         selectables, in the data's order
	 */
	public RelationshipWithSelectList select(Context context, List<String> selectables) throws MatrixException {
		context.checkOpen();
		RelationshipWithSelectList list = new RelationshipWithSelectList();
		synchronized (KernelData.class) {
			for (JsonNode connection : KernelData.connections(context, type, vaultPattern, where)) {
				list.add(new RelationshipWithSelect(KernelWhere.values(connection, selectables)));
			}
		}
		return list;
	}
}
