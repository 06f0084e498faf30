/*
 * Replaces each _BELCHAR_ marker with a slash in all values of every meta on each processed
 * document. A meta is rewritten only if at least one of its values contains the marker, and the
 * rewritten list keeps the values in their original order.
 */
package com.lanvebex.search.index.processor.clazz.transformation;

import com.lanvebex.search.index.processor.clazz.BaseProcessorConfig;
import com.lanvebex.search.index.processor.clazz.RuleProcessorUtil;
import com.exalead.cloudview.consolidationapi.processors.IMutableTransformationDocument;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationHandler;
import com.exalead.cloudview.consolidationapi.processors.java.IJavaAllUpdatesTransformationProcessor;
import com.exalead.mercury.component.config.CVComponentConfigClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

@CVComponentConfigClass(configClass = BaseProcessorConfig.class)
public class Belchar2SlashTransformationProcessor extends AbstractTransformationProcessor
		implements IJavaAllUpdatesTransformationProcessor {
	
	private static final String BELCHAR_DEFINITION = "_BELCHAR_";
	private static final String BELCHAR_REPLACEMENT = "/";

	public Belchar2SlashTransformationProcessor(BaseProcessorConfig config) {
		super(Logger.getLogger(Belchar2SlashTransformationProcessor.class), config);
	}

	@Override
	protected void onProcess(IJavaAllUpdatesTransformationHandler handler, final IMutableTransformationDocument document,
			String tenant) throws Exception {
		List<String> finalValues = null;
		for (Map.Entry<String, List<String>> metaEntry: document.getAllMetas()) {
			List<String> metaValues = metaEntry.getValue();
			for (int iValue = 0; iValue < metaValues.size(); iValue++) {
				String metaValue = metaValues.get(iValue);
				
				if (metaValue.indexOf(BELCHAR_DEFINITION) != -1) {
					// The new list is created at the first value holding the marker, copying the
					// earlier untouched values first. Example: [x, a_BELCHAR_b, y] gives [x, a/b,
					// y], with x copied when index 1 is reached and y appended afterwards.
					if (finalValues == null) {
						finalValues = new ArrayList<>();
						for (int jCopy = 0; jCopy < iValue; jCopy++) {
							finalValues.add(metaValues.get(jCopy));
						}
					}
					finalValues.add(RuleProcessorUtil.replaceAll(metaValue, 
							BELCHAR_DEFINITION, BELCHAR_REPLACEMENT));
				} else if (finalValues != null) {
					finalValues.add(metaValue);
				}
			}
			
			// Reset after each write so the next meta starts without a copy; metas with no marker
			// are neither rewritten nor logged.
			if (finalValues != null) {
				setMeta(document, metaEntry.getKey(), finalValues);
				finalValues = null;
			}
		}
	}

}
