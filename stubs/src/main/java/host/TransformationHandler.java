/* Stand-in for the consolidation host's transformation handler: it creates and collects child documents. */
package host;

import com.exalead.cloudview.consolidationapi.processors.IMutableTransformationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationHandler;

import java.util.ArrayList;
import java.util.List;

public class TransformationHandler implements IJavaAllUpdatesTransformationHandler {

	private final List<ConsolidationDocument> yielded = new ArrayList<>();

	public List<ConsolidationDocument> getYielded() {
		return yielded;
	}

	@Override
	public IMutableTransformationDocument createChildDocument(IMutableTransformationDocument parent, String uri, String type,
			String[] supertypes) {
		ConsolidationDocument child = new ConsolidationDocument(uri);
		child.setType(type, supertypes);
		return child;
	}

	@Override
	public void yield(IMutableTransformationDocument document) {
		yielded.add((ConsolidationDocument) document);
	}
}
