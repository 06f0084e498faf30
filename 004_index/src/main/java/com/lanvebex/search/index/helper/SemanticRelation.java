/*
 * Holds one semantic relation: its path as an ordered list of elements, plus role, category,
 * relation id and index strings that all default to empty. The nested element type parses a
 * caret-separated string into path elements, each carrying a lattice type, type, physical id and
 * major id.
 */
package com.lanvebex.search.index.helper;

import com.calnera.search.index.config.LatticeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Very simple structure object to understand the Semantic Relation path
 * 
 */
public class SemanticRelation{

	/**
	 * Filled in path order by the parsers that append to it.
	 */
	public List<SemanticRelationElement> pathElements = new ArrayList<>();
	
	public String id ="";
	public String role ="";
	public String category ="";
	public String idRel ="";
	public String appIndex ="";
	
	public static class SemanticRelationElement {

		public LatticeType latticeType=null;
		public String type ="";
		public String phyid ="";
		public String majid="";
		
		/**
		 * The first caret-separated token is skipped, and each later token must have exactly seven
		 * comma fields, of which only the first four are read. Example: "x^connection,T,P,M,a,b,c"
		 * gives one RELATIONSHIP element with type T, phyid P and majid M.
		 */
		public static List<SemanticRelationElement> extractSrElement(String srDeref) throws Exception{
			if(srDeref == null || srDeref.isEmpty())
				return Collections.emptyList();
			
			// valid one starts with this token
			String[] tokens = srDeref.split("\\^");
			if(tokens == null || tokens.length<2)
				return Collections.emptyList();
			
			List<SemanticRelationElement> listElem =new ArrayList<>();
			
			for(int i = 1; i != tokens.length; i++){
				SemanticRelationElement elem = new SemanticRelationElement();
				
				String toPar = tokens[i];
				
				String[] parts = toPar.split(","); // latticeType, type, phyid, majid, ...
				// String.split drops trailing empty fields, so a token that ends in empty fields
				// fails this count.
				if(parts.length != 7)
					throw new Exception("Format of Semantic Relation not supported : "+toPar);
				
				if("connection".contentEquals(parts[0])){
					elem.latticeType = LatticeType.RELATIONSHIP;
				}
				else if("businessobject".contentEquals(parts[0])){
					elem.latticeType =LatticeType.BUSINESSOBJECT;
				}
				else{
					throw new Exception("Format of Semantic Relation not supported (latticeType) : "+toPar);
				}
				
				if(parts[1].isEmpty() || parts[2].isEmpty() || parts[3].isEmpty()){
					throw new Exception("Format of Semantic Relation not supported (1 empty value) : "+toPar);
				}
				elem.type = parts[1];
				elem.phyid = parts[2];
				elem.majid = parts[3];
				
				listElem.add(elem);
			}
			
			return listElem;
		}
		
	}

}
