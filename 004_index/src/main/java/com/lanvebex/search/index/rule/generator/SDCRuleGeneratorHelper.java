package com.lanvebex.search.index.rule.generator;

import com.lanvebex.search.index.graph.ISDCGraphDescriptor;
import com.lanvebex.search.index.graph.SDCGraph;
import com.calnera.search.index.flattening.PathElementMQL;
import com.calnera.search.index.helper.StructureGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers common generation methods for SDC rules.
 *
 */
public class SDCRuleGeneratorHelper
{
	/**
	 * Computes a String representation of the PathElementMQL[].
	 *
	 * @param graphDescriptor
	 *            the descriptor used to convert the MQL path.
	 * @param arrayOfPathElement
	 *            an array of PathElementMQL
	 * @return the String representation of the given PathElementMQL array.
	 * @throws Exception
	 *             if any error occurs while converting the MQL path into an SDC
	 *             path.
	 */
	public static final String computeSDCPath(final ISDCGraphDescriptor graphDescriptor, final PathElementMQL[] arrayOfPathElement)
			throws Exception
	{
		// The array is copied into a list because convertMQLPath takes a list.
		final List<PathElementMQL> listOfPathElement = new ArrayList<>();
		for (final PathElementMQL pe : arrayOfPathElement)
		{
			listOfPathElement.add(pe);
		}
		final List<SDCGraph.SDCGraphEdge.AggRuleSDCGraphEdge> sdcPath = graphDescriptor.convertMQLPath(listOfPathElement);

		// A null or empty conversion result gives "".
		return sdcPath != null && !sdcPath.isEmpty() ? computeSDCPathInternal(sdcPath) : "";
	}

	/**
	 * Computes a String representation of the List<PathElementMQL>.
	 *
	 * @param graphDescriptor
	 *            the descriptor used to convert the MQL path.
	 * @param listOfPathElements
	 *            a list of path elements.
	 * @return the String representation of the given PathElementMQL list.
	 * @throws Exception
	 *             if any error occurs while converting the MQL path into an SDC
	 *             path.
	 */
	public static final String computeSDCPath(final ISDCGraphDescriptor graphDescriptor, final List<PathElementMQL> listOfPathElements)
			throws Exception
	{
		String sdcPath = "";

		if (listOfPathElements != null && !listOfPathElements.isEmpty())
		{
			// A null or empty list returns "" without calling the descriptor.
			sdcPath = computeSDCPath(graphDescriptor, listOfPathElements.toArray(new PathElementMQL[listOfPathElements.size()]));
		}

		return sdcPath;
	}

	/**
	 * Creates a String representation of a SDC path from the given list.
	 *
	 * @param listOfEdges
	 *            an SDC path represented as a list of edges.
	 * @return the String representation of the given list.
	 */
	private static final String computeSDCPathInternal(final List<SDCGraph.SDCGraphEdge.AggRuleSDCGraphEdge> listOfEdges)
	{
		// Example: edge "a" forward, then edge "b" reversed with filters [T1, null, T2], gives
		// "a.-b[T1|T2]".
		final StringBuilder sb = new StringBuilder();

		boolean firstTime = true;

		for (final SDCGraph.SDCGraphEdge.AggRuleSDCGraphEdge edge : listOfEdges)
		{
			if (!firstTime)
			{
				sb.append(".");
			}

			// A leading "-" marks a REVERSAL edge. Other directions get no prefix.
			if (edge._direction == StructureGraph.Direction.REVERSAL)
			{
				sb.append("-");
			}

			sb.append(edge._label);

			if (edge._typesFilter != null && !edge._typesFilter.isEmpty())
			{
				boolean firstTypeFilter = true;

				for (final String typeFilter : edge._typesFilter)
				{
					// Null filters are skipped. The bracket opens only at the first non-null
					// filter, so an all-null list adds no brackets.
					if (typeFilter != null)
					{
						if (firstTypeFilter)
						{
							sb.append("[");
						}

						if (!firstTypeFilter)
						{
							sb.append("|");
						}

						firstTypeFilter = false;
						sb.append(typeFilter);
					}
				}

				// Closes the bracket only if it was opened.
				if (!firstTypeFilter)
				{
					sb.append("]");
				}
			}

			firstTime = false;
		}

		return sb.toString();
	}

	/**
	 * Gets the SDC data type for a given NLS internal data type.
	 * <p>
	 * Map:<br>
	 * </p>
	 * <ul>
	 * <li>2, 1002 -> xsd:integer</li>
	 * <li>4, 1004 -> xsd:date</li>
	 * <li>7, 1007 -> xsd:boolean</li>
	 * <li>* -> xsd:string</li>
	 * </ul>
	 *
	 * @param nlsDataType
	 *            a NLS internal data type.
	 *
	 * @return the SDC data type.
	 */
	public static final String getDataType(final int nlsDataType)
	{
		// Any code not listed below, including zero and negatives, maps to xsd:string.
		String sdcDataType = "xsd:string";

		switch (nlsDataType)
		{
		// Each code and the code 1000 above it map to the same type.
		case 7:
		case 1007:
			sdcDataType = "xsd:boolean";
			break;
		case 2:
		case 1002:
			sdcDataType = "xsd:integer";
			break;
		case 4:
		case 1004:
			sdcDataType = "xsd:date";
			break;
		}

		return sdcDataType;
	}

	/**
	 * Static helpers only, so no instances can be created.
	 */
	private SDCRuleGeneratorHelper()
	{
	}
}
