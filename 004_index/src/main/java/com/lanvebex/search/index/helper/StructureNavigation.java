/*
 * Encodes and decodes the text form of semantic relation paths. getSRFilter turns an attribute
 * kind and a value into a "MARKER_value" token such as "R_owner", "S_cat", "I_id" or "LT_BO".
 * parseCvResult reads the reverse form: it cuts the input at "Sep" into paths, splits each path on
 * spaces, and fills one ParsedSemanticRelation per path from the meta tokens and from the ids
 * between PS and PE. Malformed input is recorded as exceptions in each entry's error list rather
 * than thrown, so one bad path does not stop the others.
 */
package com.lanvebex.search.index.helper;

import com.calnera.search.index.config.LatticeType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class StructureNavigation {
	/**
	 * Selects which marker getSRFilter puts in front of the value.
	 */
	public enum SRAttribute {SR_MARKER_ROLE,SR_MARKER_CAT,SR_MARKER_LT,SR_MARKER_IDREL};
	
	
	/**
	 * Returns "" when the helper rejects the value, for example a null or empty string. For
	 * SR_MARKER_LT the value must be a LatticeType constant name; otherwise valueOf throws instead
	 * of returning "". Example: (SR_MARKER_CAT, "doc") gives "S_doc".
	 */
	public static String getSRFilter(SRAttribute attr, String value){
		switch (attr) {
		case SR_MARKER_ROLE:
			return getRoleFilter(value);
		
		case SR_MARKER_CAT:
			return getCategoryFilter(value);
		
		case SR_MARKER_IDREL:
			return getIdRelFilter(value);		
		
		case SR_MARKER_LT:
			return getLastLtFilter(LatticeType.valueOf(value));
		default:
			break;
		}
		return "";
	}
	
	private static String getRoleFilter(String expectedRole){
			return getRoleProjection(expectedRole);		
	}
	
	private static String getCategoryFilter(String expectedcat){		
			return StructureNavigation.getCategoryProjection(expectedcat);		
	}
	
	private static String getIdRelFilter(String expectedidrel){	
			return StructureNavigation.getIdRelProjection(expectedidrel);		
	}
	
	private static String getLastLtFilter(LatticeType lt){	
			return StructureNavigation.getLastLtProjection(lt);		
	}
	
	// =================================== parsing 	
	// =================================== parsing 	
	// =================================== parsing 
	
	
	public static class ParsedSemanticRelation{
		// all data valid and coherent
		public SemanticRelation sr = new SemanticRelation();
		// report all not blocking errors + last error prevent the path from being valid
		public Collection<Exception> errors = new ArrayList<>();
	}
		
	public static List<ParsedSemanticRelation> parseCvResult(String cvResult){
		return parsePathSrMeta(cvResult);
	}
	
	
	// =================================== projection 	
	// =================================== projection 	
	// =================================== projection 
	
	/**
	 * Encapsulating constants
	 */
	public static final String SR_SEP_PATH="Sep";
	/**
	 * These markers must match the prefixes that parsePathSrMeta tests, each of which is a marker
	 * followed by SR_UNDERSCORE.
	 */
	public static final String SR_SEP_IN_PATH = " ";
	public static final String SR_UNDERSCORE = "_";
	public static final String SR_MARKER_ROLE = "R";
	public static final String SR_MARKER_CAT = "S";
	public static final String SR_MARKER_LT = "LT";
	public static final String SR_MARKER_IDREL = "I";

	public static final String SR_BEGIN_PATH = "PS"; // explicit marker for the beginning of a path
	public static final String SR_END_PATH = "PE"; // explicit marker for the end of a path
	public static final String SR_OBJECT_BO = "BO";
	public static final String SR_OBJECT_REL = "REL";
	
	private static String getRoleProjection(String role){
		if(role == null || role.isEmpty())
			return "";
		
		// The capacity is the exact length of the result, e.g. 1 + 1 + 5 for role "owner", giving
		// "R_owner".
		StringBuilder projection =new StringBuilder(SR_MARKER_ROLE.length()+SR_UNDERSCORE.length()+role.length());
		projection.append(SR_MARKER_ROLE).append(SR_UNDERSCORE).append(role);
		
		return projection.toString();
	}
	
	private static String getCategoryProjection(String category){
		if(category == null || category.isEmpty())
			return "";
		
		StringBuilder projection =new StringBuilder(SR_MARKER_CAT.length()+SR_UNDERSCORE.length()+category.length());
		projection.append(SR_MARKER_CAT).append(SR_UNDERSCORE).append(category);
		
		return projection.toString();
	}
	
	private static String getIdRelProjection(String id){
		if(id == null || id.isEmpty())
			return "";
		
		StringBuilder projection =new StringBuilder(SR_MARKER_IDREL.length()+SR_UNDERSCORE.length()+id.length());
		projection.append(SR_MARKER_IDREL).append(SR_UNDERSCORE).append(id);
		
		return projection.toString();
	}
	

	
	private static String getLastLtProjection(LatticeType lastLocation){
		if(lastLocation == null )
			return "";
		
		// The extra 10 covers the longest suffix appended, "REL".
		StringBuilder projection =new StringBuilder(SR_MARKER_LT.length()+SR_UNDERSCORE.length()+10);
		projection.append(SR_MARKER_LT).append(SR_UNDERSCORE);
		
		// Any lattice type other than these two yields "", the same as null.
		if(lastLocation == LatticeType.BUSINESSOBJECT)
			projection.append(SR_OBJECT_BO); 
		else if (lastLocation == LatticeType.RELATIONSHIP)
			projection.append(SR_OBJECT_REL);
		else
			return "";
		
		return projection.toString();
	}
	
	
	/**
	 * 
	 * 
	 *   Paths are separated by "Sep"; inside a path, tokens are separated by " ".
	 *   A path holds meta tokens (R_role, S_category, I_idRel, LT_BO or LT_REL) and
	 *   the element ids enclosed between the PS and PE markers.
	 *
	 *   The last LT, if given, is set on the last element of the path.
	 */
	private static List<ParsedSemanticRelation> parsePathSrMeta(final String cvResultJson){
		List<ParsedSemanticRelation> paths = new ArrayList<>();
		if(cvResultJson == null || cvResultJson.isEmpty())
			return paths;
		
		// String.split takes a regex, here the literal "Sep". Trailing empty chunks are dropped,
		// but a leading or inner empty chunk is kept and becomes an "Empty path" entry.
		String[] split = cvResultJson.split(SR_SEP_PATH);
		
		if(split == null || split.length == 0 ){
			return paths;
		}
		

		// Each chunk is added to the result before it is parsed, so the list has one entry per
		// chunk in input order, whether it parses or not.
		for(String path : split){
			// record the errors
			ParsedSemanticRelation psr = new ParsedSemanticRelation();
			// add right now. Parsing errors doesn't render impossible the return
			paths.add(psr);
			
			
			if(path !=null && !path.isEmpty()){
				// These flags let each meta token and the PS marker be accepted once per path;
				// repeats are reported and ignored, so the first occurrence wins.
				boolean foundRole=false;
				boolean foundCat =false;
				boolean foundIdRel=false;
				boolean foundLT=false;
				boolean foundPathBegin=false;
				boolean foundPathPE= false;
				LatticeType lastLT = null;
				
				
				
				String[] pathQualifiers = path.split(SR_SEP_IN_PATH);
				
				// The shortest accepted form is "PS id PE". Runs of spaces make empty tokens,
				// which count here but are skipped below.
				if(pathQualifiers == null || pathQualifiers.length < 3){ // too few tokens for a valid path
					psr.errors.add(new Exception("Invalid path format "+path));
					continue;
					
				}
				for(int i = 0 ; i != pathQualifiers.length; i++){ 
					String token = pathQualifiers[i];
					if(token == null || token.trim().isEmpty())
						continue;
					
					token=token.trim();
					
					boolean tokenParsed = false;
					
					
					if(token.startsWith(SR_MARKER_ROLE + SR_UNDERSCORE)){
						String roleToken = token.substring(SR_MARKER_ROLE.length()+SR_UNDERSCORE.length());
						
						if(roleToken ==null || roleToken.isEmpty()){
							psr.errors.add(new Exception("Empty role for path "+ path));
							// The continue skips the unknown-element check below, so each bad meta
							// token adds exactly one error.
							continue;
						}
						
						if(foundRole){
							psr.errors.add(new Exception("Several roles "+ path));
							continue;
						}
						psr.sr.role=roleToken;
						foundRole = true;
						
						tokenParsed = true;
					}
					else if (token.startsWith(SR_MARKER_CAT + SR_UNDERSCORE)){
						String catToken = token.substring(SR_MARKER_CAT.length()+SR_UNDERSCORE.length());
						
						if(catToken ==null || catToken.isEmpty()){
							psr.errors.add(new Exception("Empty category for path "+ path));
							continue;
						}
						
						if(foundCat){
							psr.errors.add(new Exception("Several categories "+ path));
							continue;
						}
						psr.sr.category=catToken;
						foundCat = true;
						
						tokenParsed = true;
					}
					else if(token.startsWith(SR_MARKER_IDREL + SR_UNDERSCORE)){
						String IdRelToken = token.substring(SR_MARKER_IDREL.length()+SR_UNDERSCORE.length());
						
						if(IdRelToken ==null || IdRelToken.isEmpty()){
							psr.errors.add(new Exception("Empty idRel for path "+ path));
							continue;
						}
						
						if(foundIdRel){
							psr.errors.add(new Exception("Several idRels "+ path));
							continue;
						}
						psr.sr.idRel=IdRelToken;
						foundIdRel = true;
						
						tokenParsed = true;
					}
					else if(token.startsWith(SR_MARKER_LT + SR_UNDERSCORE)){
						String LTToken = token.substring(SR_MARKER_LT.length()+SR_UNDERSCORE.length());
						
						if(LTToken ==null || LTToken.isEmpty()){
							psr.errors.add(new Exception("Empty last LT for path "+ path));
							continue;
						}
						
						if(foundLT){
							psr.errors.add(new Exception("Several last LT "+ path));
							continue;
						}
						
						// Only the exact suffixes BO and REL are accepted.
						if(LTToken.contentEquals(SR_OBJECT_BO)){
							lastLT =LatticeType.BUSINESSOBJECT;
							
						}
						else if (LTToken.contentEquals(SR_OBJECT_REL)){
							lastLT =LatticeType.RELATIONSHIP;
						}
						else{
							psr.errors.add(new Exception("Unknown last LT for path "+ path));
							continue;
						}
						
						foundLT = true;
						
						tokenParsed = true;
					}
					else if(token.contentEquals(SR_BEGIN_PATH)){
						if(foundPathBegin){
							psr.errors.add(new Exception("Several Path Begin "+ path));
							// A second PS stops the whole path, and the elements from the first
							// one stay in the entry.
							break;
						}
						
						foundPathBegin=true;
						
						// do the path
						for(;;){
							// consume all tokens and check path
							if(++i>= pathQualifiers.length)
								break;
							
							String element = pathQualifiers[i];
							if(element == null || element.trim().isEmpty())
								continue;
							
							String toinsert = element.trim();
							
							if(toinsert.contentEquals(SR_END_PATH)){
								foundPathPE = true;
								
								tokenParsed = true;
								break;
							}
							
							// Path elements get only a phyid here. Type and majid stay empty, and
							// latticeType stays null unless it is set from the last LT below.
							SemanticRelation.SemanticRelationElement sre =new SemanticRelation.SemanticRelationElement();
							sre.phyid=toinsert;
							
							psr.sr.pathElements.add(sre);
						}
						
						// Without PE, i has already reached the end, so the elements read so far
						// are kept and only this error is added.
						if(!foundPathPE){
							psr.errors.add(new Exception("Path doesn't end with marker "+ path));
							break;
						}
						
						// "PS PE" with nothing between gets this error and then, after the loop,
						// the "No path" error as well.
						if(psr.sr.pathElements.isEmpty()){
							psr.errors.add(new Exception("Empty path "+ path));
							continue;
						}
						
					}

					// Any token that matches no marker, such as an id outside PS..PE, lands here.
					if(!tokenParsed){
						psr.errors.add(new Exception("Unknown element "+token + " in "+path));
						continue;
					}
				}
				
				// The entry stays in the result with its errors; the continue only skips setting
				// the last lattice type.
				if(!foundPathBegin || psr.sr.pathElements.isEmpty()){
					psr.errors.add(new Exception("No path in "+path));
					continue; // next path in the semrel
				}
					
				
				// set the last LT in the path
				
				if(lastLT != null){ 
					// the last element belongs to the last lattice type
					int idxLast = psr.sr.pathElements.size()-1;
					// Example: "R_owner PS a b PE LT_REL" gives elements a and b, with only b
					// marked RELATIONSHIP and a left null.
					psr.sr.pathElements.get(idxLast).latticeType = lastLT;
				}
			}
			else{
				// Reached for an empty chunk, e.g. the first chunk of input that begins with
				// "Sep".
				psr.errors.add(new Exception("Empty path"));
			}
		}
		return paths;
	}
	
}
