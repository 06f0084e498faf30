/* Stand-in for a business object of the database kernel with the values of the selectables asked for. */
package matrix.db;

import java.util.Map;

public class BusinessObjectWithSelect {

	private final Map<String, String> selectData;

	BusinessObjectWithSelect(Map<String, String> selectData) {
		this.selectData = selectData;
	}

	/** @return the value of the selectable, null when it was not selected */
	public String getSelectData(String selectable) {
		return selectData.get(selectable);
	}
}
