/*
 * Turns a path of PathElementMQL steps into a path string. The steps, given as an array or a list,
 * go to the graph descriptor's convertMQLPath. The edges it returns are written as dot-separated
 * labels, each with an optional type filter. Subclasses supply the descriptor through the
 * protected constructor. A static helper maps integer data type codes to xsd type names.
 */
package com.lanvebex.search.index.rule.generator;

import com.lanvebex.search.index.graph.ISDCGraphDescriptor;
import com.lanvebex.search.index.graph.SDCGraph;
import com.calnera.search.index.flattening.PathElementMQL;
import com.calnera.search.index.helper.StructureGraph;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsSDCRuleGenerator implements ISDCRuleGenerator
{
    /**
     * Set once in the constructor; computeSDCPath calls it, so it must be non-null before any path
     * is converted.
     */
    protected final ISDCGraphDescriptor graphDesc;

    protected AbsSDCRuleGenerator(ISDCGraphDescriptor graphDesc)
    {
        this.graphDesc = graphDesc;
    }

    @Override
    public String computeSDCPath(PathElementMQL[] pathElements) throws Exception {
        // Copies the array into a list because convertMQLPath takes a List.
        List<PathElementMQL> pathArray = new ArrayList<>();
        for( PathElementMQL element : pathElements )
            pathArray.add(element);
        
        List<SDCGraph.SDCGraphEdge.AggRuleSDCGraphEdge> edgeList = this.graphDesc.convertMQLPath(pathArray);
        // A null or empty edge list gives an empty string instead of a path.
        return (edgeList!=null && !edgeList.isEmpty()) ? computeSDCPathInternal(edgeList) : "";
    }

    @Override
    public String computeSDCPath(List<PathElementMQL> path) throws Exception {
        // A null list returns "" at once; any other list is turned into an array and goes through
        // the array overload, which builds a list again.
        return (path==null) ? "" : computeSDCPath(path.toArray(new PathElementMQL[path.size()]));
    }
    
    // Builds "label[type1|type2].-label..." with '-' marking reversed edges
    private String computeSDCPathInternal(List<SDCGraph.SDCGraphEdge.AggRuleSDCGraphEdge> edges) {
        
        StringBuilder path = new StringBuilder();
        
        boolean firstEdge = true;
        for( SDCGraph.SDCGraphEdge.AggRuleSDCGraphEdge edge : edges ) {
            if( !firstEdge )
                path.append(".");
            if (edge._direction == StructureGraph.Direction.REVERSAL)
                path.append("-");
            path.append( edge._label );
            java.util.Collection<String> typesFilter = edge._typesFilter;
            if( typesFilter != null && !typesFilter.isEmpty() ) {
                // Null entries are skipped, and "[" is written only before the first non-null
                // type, so a filter holding only nulls adds no brackets; a reversed edge "a" with
                // filter [x, null, y] after another edge adds ".-a[x|y]".
                boolean firstType = true;
                for( String typeFilter : typesFilter ) {
                    if(typeFilter == null)
                        continue;
                    if(firstType)
                        path.append("[");
                    if (!firstType)
                        path.append("|");
                    firstType = false;
                    path.append(typeFilter);
                }
                // firstType still true means no type was written, so there is no "[" to close.
                if (!firstType)
                    path.append("]");
            }
            firstEdge = false;
        }
        return path.toString();
    }

    /**
     * Codes 2 and 1002 give xsd:integer, 4 and 1004 give xsd:date, and 7 and 1007 give
     * xsd:boolean; any other code, such as 3, falls to xsd:string.
     */
    public static String getDataType(int mxDataType) {
        String datatype;
        switch (mxDataType) {
        case 1002:
        case 2:
            datatype = "xsd:integer";
            break;
        case 4:
        case 1004:
            datatype = "xsd:date";
            break;
        case 7:
        case 1007:
            datatype = "xsd:boolean";
            break;
        default:
            datatype = "xsd:string";
            break;
        }
        return datatype;
    }

}
