/* Stand-in for the database kernel's business-object query: type, vault and where clause over the business objects of KernelData. */
package matrix.db;

import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;

import matrix.util.MatrixException;

public class Query {

	private String vaultPattern = "*";
	private String type = "*";
	private boolean expandType = true;
	private String where = "";

	public void setVaultPattern(String vaultPattern) {
		this.vaultPattern = vaultPattern;
	}

	public void setBusinessObjectType(String type) {
		this.type = type;
	}

	/** Only false is known: the type pattern is matched against the object's own type. */
	public void setExpandType(boolean expandType) {
		this.expandType = expandType;
	}

	public void setWhereExpression(String where) {
		this.where = where;
	}

	/**
	 * @return the business objects of the type pattern in the vault pattern that the where clause
	 *         (see KernelWhere) keeps, with the values of the selectables, in the data's order
	 */
	public BusinessObjectWithSelectList select(Context context, List<String> selectables) throws MatrixException {
		context.checkOpen();
		if (expandType) {
			throw new MatrixException("Expanded type queries are not known to the stand-in");
		}
		BusinessObjectWithSelectList list = new BusinessObjectWithSelectList();
		synchronized (KernelData.class) {
			for (JsonNode bo : KernelData.businessObjects(context, type, "*", "*", vaultPattern, where)) {
				list.add(new BusinessObjectWithSelect(KernelWhere.values(bo, selectables)));
			}
		}
		return list;
	}
}
